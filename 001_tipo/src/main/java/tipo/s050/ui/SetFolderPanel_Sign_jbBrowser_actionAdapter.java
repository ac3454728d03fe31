/*
 * Forwards each Browse button click to SetFolderPanel_Sign.jbBrowser_actionPerformed on the panel
 * given at construction.
 */
package tipo.s050.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SetFolderPanel_Sign_jbBrowser_actionAdapter implements ActionListener {
	private SetFolderPanel_Sign adaptee;

	SetFolderPanel_Sign_jbBrowser_actionAdapter(SetFolderPanel_Sign adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jbBrowser_actionPerformed(e);
	}
}
