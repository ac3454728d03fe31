/*
 * Forwards each key-typed event, unchanged, to PinCodePanel4mail.pinCodeTxt_keyTyped on the panel
 * given at construction; key pressed and released events reach only KeyAdapter's empty handlers.
 */
package tipo.s050.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * PinCodePanel_pinCodeTxt_keyAdapter4mail
 *
 * 
 **/
class PinCodePanel_pinCodeTxt_keyAdapter4mail extends KeyAdapter {
    
    private PinCodePanel4mail adaptee;

    /**
     * @param adaptee PinCodePanel4mail
     */
    PinCodePanel_pinCodeTxt_keyAdapter4mail(PinCodePanel4mail adaptee) {
        this.adaptee = adaptee;
    }

    /**
     * keyTyped
     *
     * @param e KeyEvent
     */
    public void keyTyped(KeyEvent e) {
        adaptee.pinCodeTxt_keyTyped(e);
    }

}
