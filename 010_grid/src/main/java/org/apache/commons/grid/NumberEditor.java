package org.apache.commons.grid;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.AbstractCellEditor;
import javax.swing.JApplet;
import javax.swing.JFormattedTextField;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.text.MaskFormatter;

/**
 * <p>The default number cell editor.</p>
 * 
 */
public class NumberEditor extends AbstractCellEditor implements TableCellEditor, CellEditorListener {

	private static final long serialVersionUID = 1L;

	public JFormattedTextField textField = null;
    
	protected JApplet parent = null;
    
	protected JTable currentTable;
    
	protected Object displayValue;
    
	protected int currentRow,currentColumn;

	/**
	 * <p>Creates a number cell editor.  Mask format can be null.</p>
	 * @param rsApplet  applet that contains number editor.
	 * @param format  The mask format. 
	 */
	public NumberEditor(JApplet rsApplet, String format) {
		this.parent = rsApplet;
        
		try {
			// A null or blank format gives a plain field. A mask that MaskFormatter rejects also
			// falls back to a plain field after the stack trace is printed.
			if (format == null || format.trim().equals("")) {
				textField = new JFormattedTextField();
			} else {
				textField = new JFormattedTextField(new MaskFormatter(format));
			}
		} catch (Exception e) {
			// Unexpected exception by invalid mask format.
			e.printStackTrace();
            
			textField = new JFormattedTextField();
		}
        
		// PERSIST keeps the typed text when focus is lost instead of reverting it, so
		// getCellEditorValue reads what the user typed.
		textField.setFocusLostBehavior(JFormattedTextField.PERSIST);

		textField.setHorizontalAlignment(JTextField.RIGHT);
		
		textField.addFocusListener(new FocusAdapter() {
			// Selecting everything on focus makes typing replace the old number instead of
			// appending to it.
			public void focusGained(FocusEvent focusEvent){
				// select the whole number when the field gets focus
				textField.selectAll();                				               
			}
		});		
		
		// The editor listens to itself; both callbacks are empty.
		this.addCellEditorListener(this);
	}

	/**
	 * <p>Returns the editor component with the text set from
	 * <code>value</code> when it is a number.</p>
	 *  
	 * @param table  table that contains cell related to number cell editor
	 * @param value  default value for cell editor
	 * @param isSelected  check status for this cell editor
	 * @param row  row index for this cell editor
	 * @param column  column index for this cell editor
	 * @return Component  object
	 */
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        
		this.currentTable = table;
        
		this.displayValue = value;
		this.currentRow = row;
		this.currentColumn = column;

		// A null or non-Number value clears the field so no text from the previous cell it
		// edited remains.
		if (value != null && value instanceof Number){
			textField.setText(((Number)value).toString());	
		} else {
			textField.setText("");
		}										
	
		return textField;
	}

	/**
	 * <p>Returns the value contained in the editor, or 0 if it is not an integer.</p>
	 *      
	 * @return value contained in the editor
	 */
	public Object getCellEditorValue() {
		try	{
			// Only whole numbers in int range are accepted. "12" gives 12, while "1.5", an empty
			// field or "3000000000" all give 0.
			return new Integer(textField.getText().trim());    	
		}
		catch(Exception e){
			return new Integer(0);
		}
	}

	/**
	 * <p>Does nothing when editing is stopped.</p> 
	 */
	public void editingStopped(ChangeEvent event){
	}

	/**
	 * <p>Does nothing when editing is canceled.</p> 
	 */
	public void editingCanceled(ChangeEvent event){		
    
	}
}
