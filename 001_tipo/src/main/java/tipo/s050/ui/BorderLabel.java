/*
 * JLabel with an etched border and its text centred horizontally, otherwise behaving as a plain
 * label.
 */
package tipo.s050.ui;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

class BorderLabel extends  JLabel
{
	private static final long serialVersionUID = 1L;
    
	public BorderLabel(String label)
	{
		super(label);
		setBorder(BorderFactory.createEtchedBorder());
		setHorizontalTextPosition(CENTER);
		setHorizontalAlignment(CENTER);
	}
}
