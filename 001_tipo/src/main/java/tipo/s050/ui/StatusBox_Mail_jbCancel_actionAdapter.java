/*
 * Forwards action events from the mail dialog's cancel button to that dialog's
 * jbCancel_actionPerformed.
 */
package tipo.s050.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StatusBox_Mail_jbCancel_actionAdapter
    implements ActionListener {
  private StatusBox_Mail adaptee;

  StatusBox_Mail_jbCancel_actionAdapter(StatusBox_Mail adaptee) {
    this.adaptee = adaptee;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    adaptee.jbCancel_actionPerformed(e);
  }
}
