/*
 * Routes the OK button's click to the folder dialog's OK handler, which validates and saves the
 * folder.
 */
package tipo.s050.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SetFolderPanel_Log_jbOk_actionAdapter implements ActionListener
{
	private SetFolderPanel_Log adaptee;
	SetFolderPanel_Log_jbOk_actionAdapter(SetFolderPanel_Log adaptee)
	{
		this.adaptee = adaptee;
	}
    public void actionPerformed(ActionEvent e)
	{
		adaptee.jbOk_actionPerformed(e);
	}
}
