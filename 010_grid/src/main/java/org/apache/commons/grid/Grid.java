/*
 * Shows a DataModel in a JTable that hides the model's first lockColumn columns, shifting every
 * view column index by that count before it reaches the model. Columns are rebuilt from the model
 * with a shared sort-header renderer, a stored or name-derived width and any editor stored under
 * the column's name. Cell backgrounds come from DataModel.getColor.
 */
package org.apache.commons.grid;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class Grid extends JTable {

    /**
     * For Serializable.
     */
    private static final long serialVersionUID = 1L;
    
    DataModel targetModel = null;
    public SortButtonRenderer headerRenderer = new SortButtonRenderer();
    
	public Grid(DataModel inDataModel) {
		targetModel = inDataModel;
		
		setAutoCreateColumnsFromModel(true);
		setModel(targetModel);
		setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		setRowHeight(20);
		getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		
		// set mouse listener for sort
    	HeaderListener headerListener = new HeaderListener(getTableHeader(), targetModel, headerRenderer);
    	getTableHeader().addMouseListener(headerListener);
    	
    	//set header background color
    	getTableHeader().setBackground(new Color(187,224,227));
	}
	
	/**
	 * color set for renderer
	 */
	public Component prepareRenderer(TableCellRenderer renderer, int rowNumber, int colNumber) {
        Component comp = super.prepareRenderer(renderer, rowNumber, colNumber);
        comp.setBackground(targetModel.getColor(rowNumber, convertColumnIndexToModel(colNumber), isCellSelected(rowNumber, colNumber)));
        return comp;
    }

	/**
	 * the locked columns are not shown, so view indexes are offset by them
	 */
	public int convertColumnIndexToModel(int viewColumnIndex) {
		// With lockColumn 2, view column 0 maps to model column 2; JTable reads values and
		// editability through this mapping.
		return viewColumnIndex + targetModel.getLockColumn();
	}
	
	public void columnMoved(TableColumnModelEvent e) {
		targetModel.columnMoved(convertColumnIndexToModel(e.getFromIndex()), convertColumnIndexToModel(e.getToIndex()));
	}
	
	/**
	 * creates columns for all but the locked columns
	 */
	public void createDefaultColumnsFromModel() {
        // targetModel is still null when JTable's own constructor builds columns for its default
        // model, so nothing is built then; the setModel call in this constructor triggers the real
        // build.
        if (targetModel != null) {
            // Remove any current columns
            TableColumnModel cm = getColumnModel();
            while (cm.getColumnCount() > 0) {
                cm.removeColumn(cm.getColumn(0));
            }

            // Create new columns from the data model info
            for (int i = 0; i < targetModel.getColumnCount() - targetModel.getLockColumn(); i++) {
				TableColumn newColumn = new TableColumn(i);
				newColumn.setHeaderRenderer(headerRenderer);
                addColumn(newColumn);
            }
        }
    }
	
	/**
	 * modify all given columns
	 */
	public void addColumn(TableColumn aColumn) {
		int modelColumn = aColumn.getModelIndex();
		// The column's model index is the unshifted position i, so the lock offset is added here
		// to find its name.
		String columnName = targetModel.getColumnName(convertColumnIndexToModel(modelColumn));
		
		if (aColumn.getHeaderValue() == null) {
			aColumn.setHeaderValue(columnName);
			// set width
            int width = targetModel.getColumnWidth(columnName);
            // A -1 means no width is stored; a 4-character name then gets 4*14+25 = 81 pixels, a
            // null name 20.
            if (width == -1)
                width = (columnName != null) ? ((columnName.length() * 14) + 25) : 20;
            aColumn.setPreferredWidth(width);
            aColumn.setWidth(width);
		}

		// set column editor
		Object obj = targetModel.getColumnEditor(columnName);
		// Editors are found by column name, so an editor set before columns are rebuilt is
		// attached here.
		if (obj != null && obj instanceof TableCellEditor)
			aColumn.setCellEditor((TableCellEditor) obj);

		getColumnModel().addColumn(aColumn);
	}

}
