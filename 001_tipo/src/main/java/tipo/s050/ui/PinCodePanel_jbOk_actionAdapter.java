/*
 * Forwards each action event it receives to PinCodePanel.jbOk_actionPerformed on the panel given
 * at construction, passing the event unchanged.
 */
package tipo.s050.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PinCodePanel_jbOk_actionAdapter implements ActionListener {
    private PinCodePanel adaptee;

    PinCodePanel_jbOk_actionAdapter(PinCodePanel adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.jbOk_actionPerformed(e);
    }
}
