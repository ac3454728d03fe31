/*
 * Forwards every action event, unchanged, to bj_actionPerformed on the DateChooserPanel stored in
 * adaptee at construction.
 */
package tipo.s050.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JBdateChooser_actionAdapter implements ActionListener
{
  private DateChooserPanel adaptee;

  JBdateChooser_actionAdapter(DateChooserPanel adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.bj_actionPerformed(e);
  }
}
