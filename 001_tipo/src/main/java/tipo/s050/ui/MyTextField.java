/*
 * Text field that starts with a light blue background, RGB(196,233,250); setEditable passes its
 * flag straight to JTextField.
 */
package tipo.s050.ui;

import java.awt.Color;

import javax.swing.JTextField;

class MyTextField extends JTextField {
	private static final long serialVersionUID = 1L;
	

	Color defaultBacgroundkColor = new Color(0xC4E9FA);
	public MyTextField() {
		super();
		super.setBackground(defaultBacgroundkColor); 
	}
	@Override //覆寫父類別的方法的注釋
	public void setEditable(boolean flag) {
		super.setEditable(flag);
	}
}
