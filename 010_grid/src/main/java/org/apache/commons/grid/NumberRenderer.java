package org.apache.commons.grid;

import java.text.DecimalFormat;

import javax.swing.JLabel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * The default renderer for java.lang.Number.
 *
 */
public class NumberRenderer extends DefaultTableCellRenderer {
	private static final long serialVersionUID = 1L;
	DecimalFormat decimalFormat;
    
	/**
	 * Create NumberRenderer with the default Number format.
	 */
	public NumberRenderer(){
		// The pattern "0" shows whole numbers only. Rounding is half-even, so 2.5 shows "2" and
		// 3.5 shows "4".
		this("0");
	}
	
	/**
	 * Create NumberRenderer with input format.
	 * @param format for the number cell.
	 */
	public NumberRenderer(String format){
		super();
		setHorizontalAlignment(JLabel.CENTER);
		decimalFormat=new DecimalFormat(format);
	}

	/**
	 * Set the text value for the table cell.
	 * @param value the target value to be set.
	 * @throws IllegalArgumentException The value should be instance of Number.
	 */
	public void setValue(Object value){                           
		// A null value shows "0". A value that is not a Number makes DecimalFormat.format throw
		// IllegalArgumentException.
		setText((value != null) ? decimalFormat.format(value) : "0");
	}
}
