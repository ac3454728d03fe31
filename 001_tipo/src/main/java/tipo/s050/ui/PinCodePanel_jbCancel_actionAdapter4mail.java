/*
 * Routes Cancel clicks to PinCodePanel4mail's jbCancel_actionPerformed, which closes the dialog
 * and leaves clickOK false and the inputs unset.
 */
package tipo.s050.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PinCodePanel_jbCancel_actionAdapter4mail
    implements ActionListener {

  private PinCodePanel4mail adaptee;
  PinCodePanel_jbCancel_actionAdapter4mail(PinCodePanel4mail adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jbCancel_actionPerformed(e);
  }

}
