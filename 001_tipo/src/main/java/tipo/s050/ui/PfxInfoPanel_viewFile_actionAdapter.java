/*
 * Forwards each action event it receives to PfxInfoPanel's viewFile_actionPerformed, so the panel
 * holds the handling logic.
 */
package tipo.s050.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PfxInfoPanel_viewFile_actionAdapter
    implements ActionListener {

  private PfxInfoPanel adaptee;
  PfxInfoPanel_viewFile_actionAdapter(PfxInfoPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.viewFile_actionPerformed(e);
  }

}
