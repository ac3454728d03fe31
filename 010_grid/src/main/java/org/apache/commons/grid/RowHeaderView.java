package org.apache.commons.grid;

import java.awt.Dimension;

import javax.swing.JTable;

/**
 * our modified row header view
 */
public class RowHeaderView extends JTable {

	private static final long serialVersionUID = 1L;

	/**
	 * the width of the whole header
	 */
	int width = 40;

	/**
	 * the width of the enable check button 
	 */
	int selectWidth = 40;

	public RowHeaderView(){
		super(0,1);		
	}

	/**
	 * constructs a RowHeaderView for the parameter table
	 * @param reftable the other table which is data table(view) in this case
	 */ 
	public RowHeaderView(JTable reftable) {
		// Has one column, and its row count is taken from reftable once at construction. Later
		// rows added to reftable are not reflected here.
		super(reftable.getRowCount(), 1);
		
		getColumnModel().getColumn(0).setPreferredWidth(width);
		setDefaultRenderer(getColumnClass(0), new RowHeaderRenderer(reftable));

		// The preferred viewport width fixes the header at 40 pixels; the height is left to the
		// scroll pane.
		setPreferredScrollableViewportSize(new Dimension(width, 0));
	}
}
