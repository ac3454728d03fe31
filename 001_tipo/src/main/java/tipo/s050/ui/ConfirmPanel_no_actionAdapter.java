/*
 * Forwards a click on the No button to ConfirmPanel.jbCancel_actionPerformed, passing the event
 * through.
 */
package tipo.s050.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConfirmPanel_no_actionAdapter implements ActionListener {
  private ConfirmPanel adaptee;

  ConfirmPanel_no_actionAdapter(ConfirmPanel adaptee) {
    this.adaptee = adaptee;
  }
 public void actionPerformed(ActionEvent e) {
     adaptee.jbCancel_actionPerformed(e);
  }
}
