/*
 * Forwards action events from the dialog's cancel button to
 * StatusBox_Sign.jbCancel_actionPerformed, keeping a reference to that dialog.
 */
package tipo.s050.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StatusBox_Sign_jbCancel_actionAdapter implements ActionListener {
  private StatusBox_Sign adaptee;
  StatusBox_Sign_jbCancel_actionAdapter(StatusBox_Sign adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jbCancel_actionPerformed(e);
  }
}
