package org.apache.commons.grid;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JApplet;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellEditor;

/**
 * <p>Title: the definition of TableCellEditor</p>
 *
 */
public class CheckBoxEditor extends AbstractCellEditor implements TableCellEditor {

    /**
     * For Serializable.
     */
    private static final long serialVersionUID = 1L;

    protected JCheckBox checkBox = new JCheckBox();
    protected JApplet parent = null;
    protected JTable currentTable;
    protected Object displayValue;
    protected int currentRow, currentColumn;

    /**
     * Simple construtor.
     *
     * @param rsApplet applet object
     */
    public CheckBoxEditor(JApplet rsApplet) {
        parent = rsApplet;
        // Centred to line up with the centred check box JTable uses to draw Boolean cells.
        checkBox.setHorizontalAlignment(SwingConstants.CENTER);
    }

    /*
     * 取得編輯元件
     * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing.JTable,
     *      java.lang.Object, boolean, int, int)
     */
    public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int row, int column) {
        currentTable = table;
        displayValue = value;
        currentRow = row;
        currentColumn = column;
        // A null or non-Boolean value clears the box so no state from the last cell it edited
        // remains.
        if (displayValue != null && displayValue instanceof Boolean)
            checkBox.setSelected(((Boolean) displayValue).booleanValue());
        else
            checkBox.setSelected(false);
        return checkBox;
    }

    /*
     * 取得編輯資料
     * @see javax.swing.CellEditor#getCellEditorValue()
     */
    public Object getCellEditorValue() {
        // Always a Boolean, whatever the cell held; the model casts check-column values to
        // Boolean.
        return (checkBox.isSelected()) ? new Boolean(true) : new Boolean(false);
    }

    /*
     * 該欄位是否可編輯 (always true)
     */
    public boolean isCellEditable(int rowNumber) {
        return true;
    }

}
