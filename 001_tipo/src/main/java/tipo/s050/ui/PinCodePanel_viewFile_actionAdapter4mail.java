/*
 * Forwards each action event it receives, unchanged, to PinCodePanel4mail.viewFile_actionPerformed
 * on the panel supplied at construction.
 */
package tipo.s050.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * PinCodePanel_viewFile_actionAdapter4mail
 *
 * 
 **/
class PinCodePanel_viewFile_actionAdapter4mail implements ActionListener {
    
    private PinCodePanel4mail adaptee;

    /**
     * @param adaptee PinCodePanel4mail
     */
    PinCodePanel_viewFile_actionAdapter4mail(PinCodePanel4mail adaptee) {
        this.adaptee = adaptee;
    }

    /**
     * actionPerformed
     *
     * @param e ActionEvent
     */
    public void actionPerformed(ActionEvent e) {
        adaptee.viewFile_actionPerformed(e);
    }

}
