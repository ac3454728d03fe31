package org.apache.commons.grid;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * <p>The default label renderer for row table.</p>
 */
public class RowLabelRenderer extends JLabel implements TableCellRenderer {

	private static final long serialVersionUID = 1L;

	protected JTable currentTable;
    
	protected Object displayValue;
    
	protected int currentRow,currentColumn;

	/**
	 * <p>Creates a label renderer for row table in grid pane</p>
	 * <p>The background color of cell is the same with row table.</p>
	 */
	public RowLabelRenderer() {
		// The label must be opaque for the header background colour to be painted behind the row
		// number.
		setOpaque(true);
        		
		setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		
		setBackground(UIManager.getColor("TableHeader.background"));		
		
		setHorizontalAlignment(JLabel.CENTER);
		
		this.setEnabled(false);		
		
		addMouseListener(
			new MouseAdapter(){
				public void mouseClicked(MouseEvent e){
					currentTable.addRowSelectionInterval(currentRow,currentRow);
				}
			}
		);			
	}

	/**
	 * <p>Stores the row number related to this label renderer in text
	 * of label.</p>
	 * @param table  table that contains cell related to label renderer
	 * @param obj  default value for cell renderer
	 * @param isSelected  check status for this cell renderer
	 * @param hasFocus  check hasFocus status for this cell renderer
	 * @param row  row index for this cell renderer
	 * @param col  column index for this cell renderer
	 * @return RowLabelRenderer (itself)
	 */
	public Component getTableCellRendererComponent( JTable table, Object obj, boolean isSelected, boolean hasFocus, int row, int col){
        
		// One instance serves every cell, so these fields always describe the most recently
		// rendered cell.
		this.currentTable = table;
        
		this.displayValue = obj;
		this.currentRow = row;
		this.currentColumn = col;
        
		// Shows a 1-based row number from the view row and ignores the cell value: row 0 shows
		// "1".
		setText(String.valueOf(row+1)); 
        
		return this;
	}
}
