/*
 * Forwards each mouse click on the PDF table to ViewPdfPanel.jTable_mouseClicked, which opens the
 * selection on double clicks.
 */
package tipo.s050.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ViewPdfPanel_jTable_mouseAdapter extends MouseAdapter {
  private ViewPdfPanel adaptee;

  ViewPdfPanel_jTable_mouseAdapter(ViewPdfPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void mouseClicked(MouseEvent e) {
    adaptee.jTable_mouseClicked(e);
  }
}
