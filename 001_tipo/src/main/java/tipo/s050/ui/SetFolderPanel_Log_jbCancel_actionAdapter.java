/*
 * Routes the cancel button's click to the folder dialog's cancel handler, which closes without
 * saving.
 */
package tipo.s050.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SetFolderPanel_Log_jbCancel_actionAdapter implements ActionListener
{
	private SetFolderPanel_Log adaptee;
	SetFolderPanel_Log_jbCancel_actionAdapter(SetFolderPanel_Log adaptee)
	{
		this.adaptee = adaptee;
	}
    public void actionPerformed(ActionEvent e)
	{
		adaptee.jbCancel_actionPerformed(e);
	}
}
