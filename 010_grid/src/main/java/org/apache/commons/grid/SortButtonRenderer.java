/*
 * Renders column headers as buttons and remembers a sort direction for one column at a time.
 * setSelectedColumn toggles the clicked column between DOWN and UP and forgets any other column,
 * and getState reads that direction back. The renderer shows a pressed look only for the column
 * that the table's DataModel reports as pushed.
 */
package org.apache.commons.grid;

import java.awt.Component;
import java.awt.Insets;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * Renderer for sort button.
 */
public class SortButtonRenderer extends JButton implements TableCellRenderer {
	private static final long serialVersionUID = 1L;
	public static final int NONE = 0;
	public static final int DOWN = 1;
	public static final int UP = 2;
	/**
	 * Maps a column name to an Integer, DOWN or UP; setSelectedColumn keeps at most one entry.
	 */
	Hashtable state = new Hashtable();
	/**
	 * Used in place of this button for the pushed column, one for each direction.
	 */
	JButton downButton, upButton;
    
	/**
	 * Create SortButton in a default state(NONE state).
	 */
	public SortButtonRenderer() {
		setMargin(new Insets(0, 0, 0, 0));
		setHorizontalTextPosition(LEFT);
        
		setBorder(UIManager.getBorder("TableHeader.cellBorder"));
        
		downButton = new JButton();
		downButton.setMargin(new Insets(0, 0, 0, 0));
		downButton.setHorizontalTextPosition(LEFT);
		downButton.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		downButton.setOpaque(false);
		downButton.setContentAreaFilled(false);
        
		upButton = new JButton();
		upButton.setMargin(new Insets(0, 0, 0, 0));
		upButton.setHorizontalTextPosition(LEFT);
		upButton.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		upButton.setOpaque(false);
		upButton.setContentAreaFilled(false);

		setOpaque(false);
		setContentAreaFilled(false);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column){
		JButton button = this;
		String colName = table.getColumnModel().getColumn(column).getHeaderValue().toString();
		String pushedColumn = null;
		if (table.getModel() instanceof DataModel) {
			pushedColumn = ((DataModel)table.getModel()).getPushedColumn();	
		}
		
		Object obj = state.get(colName);
		// Only a column that is both pushed in the model and has a stored state switches to
		// downButton or upButton; any value other than DOWN picks upButton.
		if (obj != null && pushedColumn != null && colName.equals(pushedColumn) ){
			if(((Integer)obj).intValue() == DOWN){
				button = downButton;
			}
			else{
				button = upButton;
			}
		}         
		button.setText((value != null) ? value.toString() : "");
		    
		boolean isPressed = (pushedColumn != null && colName.equals(pushedColumn) );
		// The same button objects are returned for many header cells, so pressed and armed are set
		// on every call, which clears them for columns that are not pushed.
		button.getModel().setPressed(isPressed);
		button.getModel().setArmed(isPressed);
		return button;
	}
    
	public void setSelectedColumn(String colName){
		if (colName == null){
			return;
		}
		// Example: the first click on a column stores DOWN, the second UP, the third DOWN again; a
		// click on another column finds no entry, stores DOWN and replaces the old entry.
		Integer value = null;
		Object obj = state.get(colName);
		if (obj == null){
			value = new Integer(DOWN);
		} else{
			if (((Integer)obj).intValue() == DOWN){
				value = new Integer(UP);
			}
			else{
				value = new Integer(DOWN);
			}
		}
		state.clear();
		state.put(colName, value);
	}

	public int getState(String colName){
		if (colName == null){
			return NONE;
		}
		Object obj = state.get(colName);

		int retValue;
		// A column with no entry, which is any column other than the last one selected, reports
		// NONE.
		if (obj == null){
			retValue = NONE;
		} else {
			if (((Integer)obj).intValue() == DOWN){
				retValue = DOWN;
			}
			else{
				retValue = UP;
			}
		}
		return retValue;
	}
}
