/*
 * Swing table cell editor that edits a cell in a formatted text field, optionally restricted by an
 * input mask, and returns the trimmed typed text. The constructor picks the field: a mask built
 * from the format string when it is non-blank, or a plain formatted field when the format is blank
 * or its mask pattern is rejected. JTable then calls getTableCellEditorComponent to load a cell's
 * value and save its table, row and column. It calls getCellEditorValue to read the result back.
 */
package org.apache.commons.grid;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.AbstractCellEditor;
import javax.swing.JApplet;
import javax.swing.JFormattedTextField;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.text.MaskFormatter;

public class TextEditor
	extends AbstractCellEditor
	implements TableCellEditor
{
	private static final long    serialVersionUID = 1L;

	/**************************************************************************************************************************************************
	 * Instance data
	 *************************************************************************************************************************************************/
	/** The editor component for this column */
	protected JFormattedTextField textField        = new JFormattedTextField();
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
	public TextEditor(JApplet rsApplet, String format)
	{
		parent = rsApplet;
		
		try
		{
			// A blank or whitespace-only format such as "  " gives an unmasked field.
			// MaskFormatter throws on a malformed mask, and the catch turns that into the same
			// unmasked field.
			if (format != null && !format.trim().equals(""))
				this.textField = new JFormattedTextField(new MaskFormatter(format));
			else
				this.textField = new JFormattedTextField();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			this.textField = new JFormattedTextField();
		}
    	
    	// PERSIST keeps the typed text when focus leaves, even if it does not fit the mask, so
    	// getCellEditorValue sees what the user entered rather than a reverted value.
    	this.textField.setFocusLostBehavior(JFormattedTextField.PERSIST);
    	
		// Select the whole text when the editor gains focus
		this.textField.addFocusListener(
			new FocusAdapter()
			{
				public void focusGained(
					final FocusEvent focusEvent)
				{
					TextEditor.this.textField.selectAll();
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

		// A null cell loads as an empty field.
		if (this.displayValue != null)
			this.textField.setText(value.toString());
		else
			this.textField.setText("");
		return this.textField;
	}

    public Object getCellEditorValue()
    {
    	// The text is trimmed, so with a mask any blank placeholder positions at either end are
    	// removed, while interior ones remain.
    	return this.textField.getText().trim();
    }
}
