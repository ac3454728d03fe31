/*
 * Swing table cell editor that edits a cell as plain text in a single text field and returns the
 * trimmed text. JTable calls getTableCellEditorComponent when editing starts; it records the
 * table, row, column and value, and loads the value's string form into the field. When editing
 * stops, JTable calls getCellEditorValue to read the field back. The same field instance is reused
 * for every cell, so its contents belong to the most recent edit.
 */
package org.apache.commons.grid;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.AbstractCellEditor;
import javax.swing.JApplet;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

public class StringEditor
	extends AbstractCellEditor
	implements TableCellEditor
{
	private static final long    serialVersionUID = 1L;

	/**************************************************************************************************************************************************
	 * Instance data
	 *************************************************************************************************************************************************/
	/** The editor component for this column */
	protected JTextField         textField        = new JTextField();
	protected JApplet			 parent			  = null;
	
	/** The cell value for the currently edited cell */
	protected Object             displayValue;
	/** The currently edited cell's table */
	protected JTable             currentTable;
	/** The currently edited cell's row coordinate */
	protected int                currentRow;
	/** The currently edited cell's column coordinate */
	protected int                currentColumn;

	/**************************************************************************************************************************************************
	 * Instance constructor
	 *************************************************************************************************************************************************/
	public StringEditor(JApplet rsApplet, String format)
	{
		parent = rsApplet;
		// Select the whole text when the editor gains focus
		textField.addFocusListener(
			new FocusAdapter()
			{
				// Selecting everything on focus means typing replaces the old value rather than
				// adding to it, e.g. a cell showing "abc" becomes "x" after pressing x.
				public void focusGained(
					final FocusEvent focusEvent)
				{
					textField.selectAll();
				}
			});
	}

	public Component getTableCellEditorComponent(
		final JTable table,
		final Object value,
		final boolean isSelected,
		final int row,
		final int column)
	{
		this.currentTable = table;
		this.displayValue = value;
		this.currentRow = row;
		this.currentColumn = column;

		// A null cell shows as an empty field rather than the text "null".
		if (value != null) {
			this.textField.setText(value.toString());
		} else {
			this.textField.setText("");
		}
		return this.textField;
	}

    public Object getCellEditorValue()
    {
    	try
    	{
    	// Leading and trailing blanks are dropped, so "  ab " is stored as "ab"; if reading the
    	// text throws, an Integer zero is returned instead of a string.
    	return this.textField.getText().trim();
    	}
    	catch (Exception e)
    	{
    		return new Integer(0);
    	}
    }
}
