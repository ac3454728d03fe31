/*
 * Forwards the cancel button's action event to the status box's cancel handler.
 */
package tipo.s050.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SendStatusBox_jbCancel_actionAdapter implements ActionListener
{
	private StatusBox_Send adaptee;
	SendStatusBox_jbCancel_actionAdapter(StatusBox_Send adaptee)
	{
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e)
	{
		adaptee.jbCancel_actionPerformed(e);
	}
}
