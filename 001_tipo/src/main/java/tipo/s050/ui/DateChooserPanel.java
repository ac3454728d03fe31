/*
 * Shows a date as read-only year, month and day fields plus a calendar button, and optionally hour
 * and minute fields for the start or end of a day. Picking a date from the shared chooser goes
 * through setDate, which refreshes the fields and fires a "date" property change. Callers read the
 * result back as text through getDateString and getTimeString, or as the held Date through
 * getDate. Every field gets a NumberVerifier that clamps and zero-pads its text when it loses
 * focus.
 */
package tipo.s050.ui;

import java.awt.event.ActionEvent;
import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import tipo.s050.common.util.ConstantLoader;

public class DateChooserPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	public static final int NONE_TIME = 0;
	public static final int START_TIME = 1;
	public static final int END_TIME = 2;
	private static final String DEFAULT_START_HOUR = "00";
	private static final String DEFAULT_START_MIN = "00";
	private static final String DEFAULT_END_HOUR = "23";
	private static final String DEFAULT_END_MIN = "59";
	private static final int MAX_VALID_YEAR = 2100;
	private static final int MIN_VALID_YEAR = 1900;
	private static final int MAX_VALID_MONTH = 12;
	private static final int MIN_VALID_MONTH = 1;
	private static final int MAX_VALID_DAY = 31;
	private static final int MIN_VALID_DAY = 1;
	private static final int MAX_VALID_HOUR = 23;
	private static final int MIN_VALID_HOUR = 0;
	private static final int MAX_VALID_MIN = 59;
	private static final int MIN_VALID_MIN = 0;
	private JButton jb_datechooser;
	private JTextField year;
	private JTextField month;
	private JTextField day;
    private JTextField hour = new  JTextField("00");  //時
    private JTextField minute = new JTextField("00"); //分
	private static final DateFormat DATE_YYYY = new SimpleDateFormat("yyyy");
	private static final DateFormat DATE_MM = new SimpleDateFormat("MM");
	private static final DateFormat DATE_dd = new SimpleDateFormat("dd");
	/**
	 * One chooser dialog, with no owner frame, is shared by every panel instance.
	 */
	private static final DateChooser DATE_CHOOSER = new DateChooser((JFrame) null, "Select Date");
	private Date date;

	public DateChooserPanel(String btname, Date date, int timeType) {
		jb_datechooser = new JButton("");
		String focusedBackground = ConstantLoader.getProperty("tipo.s050.constant.system.ImageFolder")+File.separator; 
		jb_datechooser.setIcon(new ImageIcon(focusedBackground+"calendar.gif"));
		jb_datechooser.setToolTipText(btname);
		jb_datechooser.setBorder(BorderFactory.createBevelBorder(0));
		jb_datechooser.addActionListener(new JBdateChooser_actionAdapter(this));
		// The day fields are filled from the given date and are not editable, so the date changes
		// only through the chooser or setDate.
		year = new JTextField(DATE_YYYY.format(date));
		year.setEditable (false);
		month = new JTextField(DATE_MM.format(date));
		month.setEditable (false);
		day = new JTextField(DATE_dd.format(date));
		day.setEditable (false);
		add(year);
		add(new JLabel("年"));
		add(month);
		add(new JLabel("月"));
		add(day);
		add(new JLabel("日 "));
		add(jb_datechooser);
		this.date = date;
		// START_TIME keeps the 00:00 default and END_TIME switches to 23:59. Any other value adds
		// no time fields; the hidden fields still hold "00", so getTimeString then returns "0000".
		switch (timeType) {
		case START_TIME:
			add(hour);
			add(new JLabel("時"));
			add(minute);
			add(new JLabel("分"));
			break;
		case END_TIME:
			hour.setText(DEFAULT_END_HOUR);
			minute.setText(DEFAULT_END_MIN);
			add(hour);
			add(new JLabel("時"));
			add(minute);
			add(new JLabel("分"));
			break;
		default:
			break;
		}
		year.setInputVerifier(new NumberVerifier(MAX_VALID_YEAR, MIN_VALID_YEAR));
		year.setColumns(4);
		month.setInputVerifier(new NumberVerifier(MAX_VALID_MONTH, MIN_VALID_MONTH));
		month.setColumns(2);
		day.setInputVerifier(new NumberVerifier(MAX_VALID_DAY, MIN_VALID_DAY));
		day.setColumns(2);
		
		hour.setInputVerifier(new NumberVerifier(MAX_VALID_HOUR, MIN_VALID_HOUR));
		hour.setColumns(2);
		minute.setInputVerifier(new NumberVerifier(MAX_VALID_MIN, MIN_VALID_MIN));
		minute.setColumns(2);
	}

	public DateChooserPanel(String btname, int timeType) {
		this(btname, new Date(), timeType);
	}

	public DateChooserPanel(String btname) {
		this(btname, new Date(), NONE_TIME);
	}

	public Date getDate() {
		return date;
	}
	
	public String getDateString(){
		// Joins the three fields with no separator, giving eight digits in yyyyMMdd order.
		return year.getText()+month.getText()+day.getText();
	}
	
	public String getTimeString(){
		// Returns four digits in HHmm form, such as "2359" for an end-time panel left at its
		// default.
		return hour.getText()+minute.getText();
	}

	public void setDate(Date date) {
		Date old = this.date;
		this.date = date;
		year.setText(DATE_YYYY.format(date));
		month.setText(DATE_MM.format(date));
		day.setText(DATE_dd.format(date));
		// Listeners receive the old and new Date; under the bean rules no event is sent when both
		// are equal and non-null.
		firePropertyChange("date", old, date);
	}

	public void bj_actionPerformed(ActionEvent e) {
		// Opens the chooser at the current date; a null result leaves the date and fields
		// unchanged.
		Date newDate = DATE_CHOOSER.select(date);
		if (newDate == null) {
			return;
		}

		setDate(newDate);

	}

	/**
	 * Verify and format the number.
	 */
	class NumberVerifier extends InputVerifier {
		/**
		 * Inclusive bounds given in the constructor, where MAX comes first among the arguments.
		 */
		private int MAX = 0;
		private int MIN = 0;

		public NumberVerifier(int setMAX, int setMIN) {
			super();
			MAX = setMAX;
			MIN = setMIN;
		}

		@Override
		public boolean verify(JComponent input) {
			JTextField tf = (JTextField) input;
			int tex = 0;
			try {
				tex = Integer.parseInt(tf.getText());
			} catch (Exception e) {
				tf.setText(formatInt(MIN));
				return true;
			}
			if (tex > MAX) {
				tf.setText(formatInt(MAX));
			} else if (tex < MIN) {
				tf.setText(formatInt(MIN));
			} else {
				tf.setText(formatInt(tex));
			}
			return true;
		}

		/**
		 * Format int in String type, padded to two digits
		 */
		private String formatInt(int value) {
			// Only pads up to two digits; longer values such as a four-digit year pass through as
			// they are.
			String s = new Integer(value).toString();
			if (s.length() < 2) {
				s = "0" + s;
			}
			return s;
		}
	}
}
