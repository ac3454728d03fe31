/*
 * Forwards the open button's action events to ViewPdfPanel.jbOpen_actionPerformed, so pressing the
 * button runs openPDF on the selected rows.
 */
package tipo.s050.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ViewPdfPanel_jbOpen_actionAdapter implements ActionListener {
  private ViewPdfPanel adaptee;

  ViewPdfPanel_jbOpen_actionAdapter(ViewPdfPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent ae) {
    adaptee.jbOpen_actionPerformed(ae);
  }
}
