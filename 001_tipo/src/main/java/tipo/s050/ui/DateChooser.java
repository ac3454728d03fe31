/*
 * A modal calendar dialog built once and reusable. select resets the result, sets the calendar,
 * and blocks in setVisible(true) until OK, Cancel or the close box hides the dialog. Only OK
 * stores the calendar's date, so every other exit returns null.
 */
package tipo.s050.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

import com.toedter.calendar.JCalendar;

/**
 * Modal date dialog: select(Date) shows the calendar on that date and returns the picked date,
 * or null when the dialog is cancelled or closed.
 */
public class DateChooser extends JDialog {
	private static final long serialVersionUID = 1L;
	private JCalendar calendar = new JCalendar();
	private Date selected;

	public DateChooser(JFrame owner, String title) {
		super(owner, title, true);
		JButton jbOk = new JButton("確定");
		JButton jbCancel = new JButton("取消");
		jbOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selected = calendar.getDate();
				setVisible(false);
			}
		});
		jbCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		JPanel buttons = new JPanel(new FlowLayout());
		buttons.add(jbOk);
		buttons.add(jbCancel);
		getContentPane().add(calendar, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		pack();
	}

	public Date select(Date date) {
		// Needed because the instance is reused; without it a cancel would return the previous
		// call's pick.
		selected = null;
		// A null date opens the calendar on the current date.
		calendar.setDate(date == null ? new Date() : date);
		setLocationRelativeTo(getOwner());
		setVisible(true);
		return selected;
	}
}
