/*
 * Builds the left-hand table of a grid: a row-number column followed by the model's locked
 * columns, sharing row selection with the data table it was built for. Column sizes, index mapping
 * and cell backgrounds are set so it can sit beside that table as a fixed row header.
 */
package org.apache.commons.grid;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * LabelTable object
 * Check the implementation details
 */
public class LabelTable extends Grid {
	private static final long serialVersionUID = 1L;

	public LabelTable(JTable table, DataModel inDataModel) {
		super(inDataModel);
		// Sharing the selection model means that selecting a row here selects it in the data
		// table, and the other way round.
		this.setSelectionModel(table.getSelectionModel());
		getTableHeader().setReorderingAllowed(false);
	}

	public void createDefaultColumnsFromModel() {
		if (targetModel != null) {
			// Remove any current columns
			TableColumnModel cm = getColumnModel();
			while (cm.getColumnCount() > 0) {
				cm.removeColumn(cm.getColumn(0));
			}

			// Create new columns from the data model info
			TableColumn newColumn = new TableColumn(0);
			newColumn.setCellRenderer(new RowLabelRenderer());
			newColumn.setHeaderRenderer(new RowLabelHeaderRenderer());
			addColumn(newColumn);
            		int totalWidth = newColumn.getWidth();

			// Adds one column per locked column; with getLockColumn() returning 2, the table holds
			// view columns 0, 1 and 2.
			for (int i = 1; i < targetModel.getLockColumn() + 1; i++) {
				newColumn = new TableColumn(i);
				newColumn.setHeaderRenderer(headerRenderer);
				addColumn(newColumn);

				totalWidth += newColumn.getWidth();
			}
            		setRowHeight(20);
			validate();

			Dimension targetSize =new Dimension(totalWidth,getMaximumSize().height);
			setPreferredSize(targetSize);
			setPreferredScrollableViewportSize(targetSize);
			validate();

			return;
		}
	}

    
	/**
	 * View column 0 is the row-number column, so view column 1 maps to model column 0, and view
	 * column 0 gives -1.
	 */
	public int convertColumnIndexToModel(int viewColumnIndex) {
		return viewColumnIndex - 1;
	}
   
	public Component prepareRenderer(TableCellRenderer renderer, int rowNumber ,int colNumber){
		Component comp = super.prepareRenderer(renderer, rowNumber, colNumber);	
		if (colNumber == 0){
			comp.setBackground(UIManager.getColor("TableHeader.background"));				
		}
		else{
			comp.setBackground(targetModel.getColor(rowNumber, colNumber, this.isCellSelected(rowNumber, colNumber)));
		}
		return comp;
	}
}
