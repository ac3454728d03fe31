package org.apache.commons.grid;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;

/**
 * Listener class for mouse events on table header.
 * @see Grid
 */
public class HeaderListener extends MouseAdapter {
	/**
	 * the target table header
	 */
	JTableHeader header;

	/**
	 * the renderer for sort button
	 */
	SortButtonRenderer renderer;

	/**
	 * the target model
	 */
	DataModel targetModel = null;
    
	/**
	 * Create HeaderListener.
	 * @param header JTableHeader that is located on top of Grid.
	 * @see JTableHeader
	 */
	public HeaderListener(JTableHeader header, DataModel inDataModel, SortButtonRenderer renderer){
		this.header = header;
		targetModel = inDataModel;
		this.renderer = renderer;
	}

	/**
	 * When the mouse on JTableHeader is clicked, sort the table rows.
	 * @param e the MouseEvent object.
	 * @see MouseEvent
	 */
	public void mouseClicked(MouseEvent e) {
		int clickedCounts = e.getClickCount();
		// Only double clicks sort; a single click leaves the sort state unchanged.
		if (clickedCounts < 2){
			return;
		}
		
		int col = header.columnAtPoint(e.getPoint());
		// The view index is converted first, so a reordered header still resolves to the right
		// model column name.
		String colName = targetModel.getColumnName(header.getTable().convertColumnIndexToModel(col));
		
		targetModel.setPushedColumn(colName);
		// This toggles the stored direction before it is read below. The first double click on a
		// column stores DOWN, which sorts ascending; the next one stores UP, which sorts
		// descending.
		renderer.setSelectedColumn(colName);
		header.repaint();

		// An open edit is ended before the rows move, so the edited value lands in the row it was
		// started on.
		if (header.getTable().isEditing()){
			header.getTable().getCellEditor().stopCellEditing();
		}
		
        boolean isAscent;

		if (SortButtonRenderer.DOWN == renderer.getState(colName)) {
			isAscent = true;
		}
		else {
			isAscent = false;
		}
		
		JTable currentTable = header.getTable(); 
		// Columns whose row 0 value is a Boolean are never sorted.
		if (currentTable.getRowCount() > 0 && currentTable.getValueAt(0,col) instanceof Boolean){
			for (int i = 0; i < currentTable.getRowCount(); i++){
				currentTable.getCellEditor(i, col);  
			}
			return;
		}
	
		((DataModel)header.getTable().getModel()).sortByColumn(colName, isAscent);
	}
}
