/*
 * Routes Cancel button clicks to PinCodePanel's jbCancel_actionPerformed, which closes the dialog
 * without storing a PIN.
 */
package tipo.s050.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PinCodePanel_jbCancel_actionAdapter
    implements ActionListener {

  private PinCodePanel adaptee;
  PinCodePanel_jbCancel_actionAdapter(PinCodePanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jbCancel_actionPerformed(e);
  }

}
