/*
 * Forwards each action event it receives to PinCodePanel4mail.jbOk_actionPerformed on the panel
 * given at construction, passing the event unchanged.
 */
package tipo.s050.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PinCodePanel_jbOk_actionAdapter4mail implements ActionListener {
    private PinCodePanel4mail adaptee;

    PinCodePanel_jbOk_actionAdapter4mail(PinCodePanel4mail adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {	
        adaptee.jbOk_actionPerformed(e);
    }
}
