/*
 * Forwards each key-typed event to PinCodePanel.pinCodeTxt_keyTyped; key pressed and released
 * events fall to KeyAdapter's empty handlers.
 */
package tipo.s050.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class PinCodePanel_pinCodeTxt_keyAdapter extends KeyAdapter {
    private PinCodePanel adaptee;

    PinCodePanel_pinCodeTxt_keyAdapter(PinCodePanel adaptee) {
        this.adaptee = adaptee;
    }

    public void keyTyped(KeyEvent e) {
        adaptee.pinCodeTxt_keyTyped(e);
    }
}
