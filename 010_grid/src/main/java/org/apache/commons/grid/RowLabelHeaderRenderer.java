package org.apache.commons.grid;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * <p>The default row label header cell Renderer</p>
 */
public class RowLabelHeaderRenderer extends JLabel implements TableCellRenderer {

	private static final long serialVersionUID = 1L;

	/**
	 * <p>Creates a row label header cell renderer.
	 */
	public RowLabelHeaderRenderer() {

		// A JLabel is not opaque by default, so without this the header background colour would
		// not be painted.
		setOpaque(true);

		setBorder(UIManager.getBorder("TableHeader.cellBorder"));

		setBackground(UIManager.getColor("TableHeader.background"));

		setHorizontalAlignment(JLabel.CENTER);

		// The label is drawn disabled. Its text is never set, so the header cell over the row
		// number column stays blank.
		this.setEnabled(false);
	}

	/**
	 * <p>Returns a RowLabelHeaderRenderer (itself).  RowLabelHeaderRenderer
	 * does not apply value to this TableCellRenderer.</p>
	 * 
	 * @param table  table that contains cell related to RowLabelHeaderRenderer
	 * @param value  default value for cell renderer
	 * @param isSelected  check status for this cell renderer
	 * @param hasFocus  check hasFocus status for this cell renderer
	 * @param row  row index for this cell renderer
	 * @param column  column index for this cell renderer
	 * @return RowLabelHeaderRenderer
	 */
	public Component getTableCellRendererComponent(JTable table, Object value,
		boolean isSelected, boolean hasFocus, int row, int column) {

		// The same instance is returned for every header cell, and value is ignored.
		return this;
	}
   
}
