package org.apache.commons.grid;

import javax.swing.JTable;

/**
 * <p>Row number renderer of a RowHeaderView, for the data table it stands beside.</p>
 */
public class RowHeaderRenderer extends RowLabelRenderer {

	private static final long serialVersionUID = 1L;

	/**
	 * @param reftable the data table whose rows are numbered
	 */
	public RowHeaderRenderer(JTable reftable) {
		this.currentTable = reftable;
	}
}
