/*
 * Forwards each action event it receives, unchanged, to jbCancel_actionPerformed on the
 * StatusBox_Import given to its constructor.
 */
package tipo.s050.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ImportStatusBox_jbCancel_actionAdapter implements ActionListener
{
  private StatusBox_Import adaptee;

  ImportStatusBox_jbCancel_actionAdapter(StatusBox_Import adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.jbCancel_actionPerformed(e);
  }
}
