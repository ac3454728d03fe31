package org.apache.commons.grid;

import java.awt.Color;
import java.awt.event.KeyListener;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

/**
 * JScrollPane for Grid
 * @see Grid
 */
public class GridPane extends JScrollPane {
	/**
	 * The serial version is fixed by hand, so the serialized form stays compatible only while the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * the table for data in this scroll pane.
	 */
	JTable dataTable = null;
	
	/**
	 * left table of GridPane.  We can use this to display label info.
	 */
	LabelTable labelTable = null;
	
	/**
	 * Constructs a <code>GridPane</code> object to display <code>table</code>
	 *
	 * @param inDataTable  the JTable
	 */
	public GridPane(JTable inDataTable) {
		super(inDataTable);
		
		dataTable = inDataTable;

		// This overload builds labelTable and installs it as the scroll pane's row header. It must
		// run before stopEditing or addKeyListener, which use labelTable without a null check.
		setRowHeaderView(dataTable);
		getViewport().setBackground(new Color(0, 153, 153));
		setBounds(10, 10, 10, 10);
		
		Border lineBorder = new LineBorder(Color.BLACK);
		Border emptyBorder = new EmptyBorder(10, 10, 10, 10);
		// The outer empty border leaves a 10 pixel margin outside the black line.
		setBorder(new CompoundBorder(emptyBorder, lineBorder));
		setOpaque(false);
	}
	
	/**
	 * Sets the row header view for this scroll pane.
	 *
	 * @param dataTable  the dataTable.
	 * @see JTable
	 */
	public void setRowHeaderView(JTable dataTable) {
		LabelTable newLabelTable = new LabelTable(dataTable, (DataModel)dataTable.getModel());
		
		// Copies key listeners from the previous label table so listeners added through
		// addKeyListener survive a rebuild. On the first call labelTable is null and nothing is
		// copied.
		for (int i = 0; (labelTable != null) && i < labelTable.getKeyListeners().length; i++){
			newLabelTable.addKeyListener(labelTable.getKeyListeners()[i]);
		}
		
		labelTable = newLabelTable;
		super.setRowHeaderView(labelTable);
	}

	/**
	 * Sets the row header view visible
	 */
	public void showRowHeader(){
		this.getRowHeader().setVisible(true);
	}
  
	/**
	 * Stops editing in the data table and the label table.
	 * @return true if editing is stopped
	 * @return false if a cell editor refuses to stop editing.
	 */
	public boolean stopEditing(){        
		// The data table is asked first; if its editor refuses to stop, the label table is not
		// asked at all.
		if (dataTable.isEditing() && !dataTable.getCellEditor().stopCellEditing())
			return false;
		if (labelTable.isEditing()&& !labelTable.getCellEditor().stopCellEditing())
			return false;
		return true;
	}
	
	public void addKeyListener(KeyListener l){
		super.addKeyListener(l);	
		// Registering on both tables lets the listener get key events whichever table has the
		// focus.
		labelTable.addKeyListener(l);		
		dataTable.addKeyListener(l);
	}
}
