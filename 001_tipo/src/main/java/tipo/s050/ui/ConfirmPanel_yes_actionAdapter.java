/*
 * Forwards a click on the Yes button to ConfirmPanel.jbOk_actionPerformed; the event itself is not
 * passed on.
 */
package tipo.s050.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConfirmPanel_yes_actionAdapter implements ActionListener {
  private ConfirmPanel adaptee;
  
  ConfirmPanel_yes_actionAdapter(ConfirmPanel adaptee) {
    this.adaptee = adaptee;
  }
 public void actionPerformed(ActionEvent e) {
     adaptee.jbOk_actionPerformed();
  }
}
