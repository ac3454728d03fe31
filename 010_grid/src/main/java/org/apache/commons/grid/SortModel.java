package org.apache.commons.grid;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * <p>The common model to manage data for JTable.
 * This model assume each row come from each object(class). The class itself has
 * its class variables which represent data to be shown in the table. Default
 * constructor is parameterized to initialize columns, column names
 * and column editables.</p>
 *
 * <p><strong>Setters</strong></p>
 * <ul>
 * <li><code>addRow(Object)</code> - adds passed row to end of table.</li>
 * <li><code>insertRow(int, Object)</code> - inserts passed row at desired index.</li>
 * <li><code>removeRow(Object)</code> - removes passed row.</li>
 * <li><code>removeRow(int)</code> - removes row at desired index.</li>
 * <li><code>removeSelectedRows()</code> - removes rows which are selected.</li>
 * <li><code>addColumn(String, String)</code> - adds new column at end of the table.</li>
 * <li><code>addColumn(int, String, String)</code> - adds new column at the desired index.</li>
 * <li><code>removeColumn(int)</code> - removes the column at the desired index.</li>
 * <li><code>removeColumn(String)</code> - removes the column with passed string.</li>
 * <li><code>isColumnExist(String)</code> - checks column if it exists and return
 * true or false.</li>
 * <li><code>clear()</code> - clears all rows.</li>
 * <li><code>setCheckBoxAll(boolean)</code> - sets checkbox with passed check flag. </li>
 * </ul>
 *
 * <strong>Getters</strong></p>
 * <ul>
 * <li><code>getModified()</code> - returns list contains modified(only updated) rows.</li>
 * <li><code>getAppended()</code> - returns list contains appended rows.</li>
 * <li><code>getSelected()</code> - returns list contains selected(check) rows.</li>
 * <li><code>getAll()</code> - returns list contains all rows.</li>
 * </ul>
 */
public class SortModel extends AbstractTableModel {
	private static final long serialVersionUID = 1L;

	/**
	 * Maps display column name to row object field name. Its insertion order gives the column
	 * order.
	 */
	LinkedHashMap fieldMap = new LinkedHashMap();

	/* The column variable names of the VO*/
	protected List columns = new ArrayList();

	/* The column names of the table */
	protected List columnNames = new ArrayList();

	/* The editable flags of the columns */
	protected List columnEditables = new ArrayList();	

	/* The rows of the table */
	protected List objRows = new ArrayList();

	/* 
      	 * The modified rows of the table. 
      	 * We assume the data is retrieved and modified in one storage functions. 
      	 * If this is not true, we can change the implementation of this class.	
	 */
	protected List modRows = new ArrayList();
	
	/* The append rows of the table. */
      	protected List appendRows = new ArrayList();

      	/* The selected(with checkbox) rows of the table. */
      	private List selectedRows = new ArrayList();

      	/* The check box state in the table. */
      	private List selectedBoxs = new ArrayList();

      	/**
      	 * Caches the Object class for getColumnClass when row 0 holds null.
      	 */
      	static Class objectClass;

	/**
	 * set the field map 
	 * @param InFieldMap The column names and the corresponding field names.
	 * @see LinkedHashMap
	 */
	public SortModel(LinkedHashMap InFieldMap) {
		// Entries are copied, so later changes to the caller's map don't affect this model.
		fieldMap.putAll(InFieldMap);
        
		initColumns();

		if (objRows != null && objRows.size() != 0) {
			objRows.addAll(objRows);
        
			initCheckBoxArray();
		}

		fireTableStructureChanged();
	}

	/* Initiate the names and columns */
	private void initColumns() {
		columns.clear();
		columnNames.clear();
        
		// values() and keySet() iterate in the same insertion order, so columns and columnNames
		// line up by index. columnEditables is not cleared here and relies on starting empty.
		Iterator it = fieldMap.values().iterator();
		while (it.hasNext()) {
			columns.add(it.next());
		}
        
		Iterator it1 = fieldMap.keySet().iterator();		
		while (it1.hasNext()) {
			columnNames.add(it1.next());

			//initialize with "false" all of the columns.
			columnEditables.add(new Boolean(false));
		}
	}

	/* Initiate the checkbox array */
	private void initCheckBoxArray() {        
		// One false entry per row keeps selectedBoxs aligned with objRows by index.
		int n = getRowCount();
		for (int i = 0; i < n; i++) {
			selectedBoxs.add(new Boolean(false));
		}
	}

	/* public methods */

	/**
	 * Return the column count for this table 
	 *
	 * @return	column count
	 */
	public int getColumnCount() {		
		return columns.size();
	}

	/**
	 * Return the row count for this table 
	 *
	 * @return	row count 
	 */
	public int getRowCount() {		
		return objRows.size();
	}

	/**
	 * Get the value at (row, col) position. 
	 *
	 * @param row	the row index
     *
	 * @param col	the column index
     *
	 * @return	the value 
	 */
	public Object getValueAt(int row, int col) {
		Object columnValue = null;
		// A row outside 0 to getRowCount() - 1 throws IndexOutOfBoundsException.
		Object obj = objRows.get(row);
		String columnName = (String) columns.get(col);
        
		// "@CHECK" is a pseudo field: its value comes from selectedBoxs rather than the row
		// object. Rows without an entry read as false.
		if (columnName.equals("@CHECK")){    
			if (row < selectedBoxs.size()) {
				columnValue = (Boolean) selectedBoxs.get(row);                  
			} else {
				columnValue = new Boolean(false);
			}

			return columnValue;
		}                
		
		/* Find the column */  
		try {
			// getDeclaredField sees only fields declared by the row's own class, not inherited
			// ones. A missing or inaccessible field prints a stack trace and yields null.
			Field field = obj.getClass().getDeclaredField(columnName);
			columnValue = field.get(obj);             
		} catch (Exception e) {
			e.printStackTrace();            
		}

		return columnValue;
	}

	/**
	 * Return the column name at col position. 
	 *
	 * @param col	the column index
     *
	 * @return	the column name 
	 */
	public String getColumnName(int col) {        
		/* 
		 * The number of columns can be greater than the number of column names,
		 * so an empty name is returned for columns without a name.
		 */  
        
		if (columnNames.size() <= col){
			return "";  				
		}
		
		return (String) columnNames.get(col);
	}

	/**
	 * Return the column class according to row 0 at col position.
	 * @param col  the column index
	 * @return  the column class 
	 */
	public Class getColumnClass(int col) {   
		// The type is judged from row 0 only. With no rows, or a null in row 0, Object is
		// reported.
		int row = 0;
		if (getRowCount() == 0) {
			return Object.class;
		}
        
		Object o = getValueAt(row, col);        	
		if (o == null) {
			Class c = objectClass;
			if (c == null) {
				try {
					c = Class.forName("java.lang.Object");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				objectClass = c;
			}
			return c;
		}
		return o.getClass();
	}

	/**
	 * Call-back method for the table model.
	 * <p>Update the objects if value is changed.</p>
	 *
	 * @param value	Value to be set to (row,col).
	 * @param row	Row number.
	 * @param col	Column number
	 */
	public void setValueAt(Object value, int row, int col) {        
		String columnName = (String) columns.get(col);

		/* If it's a check box we do one thing */
		if (columnName.equals("@CHECK")) {
			// The value must be a Boolean. True appends the row object to selectedRows, so setting
			// true twice lists it twice; false removes only its first occurrence.
			selectedBoxs.set(row, value);
			fireTableCellUpdated(row, col);
            
			if (((Boolean)value).booleanValue()) {
				selectedRows.add(objRows.get(row));
			} else {
				selectedRows.remove(objRows.get(row));
			}

			fireTableCellUpdated(row, col);
			return;
		}
		/**
		 * check the value if it is different with the nth (col) value of that object at (row).
		 */
		/* Get old row value from the vector */
		Object objRow = objRows.get(row);

		// The old value is read before the write so that only an actual change marks the row
		// modified. Each row object is kept in modRows at most once.
		Object oldFieldValue = getValueAt(row, col);
		
		try {
			Field field = objRow.getClass().getDeclaredField(columnName);
			field.set(objRow, value);
		} catch (Exception e) {
			e.printStackTrace();
		}

		Object newFieldValue = getValueAt(row, col);
		
		if ((newFieldValue == null ? oldFieldValue != null : !newFieldValue.equals(oldFieldValue))
				&& !modRows.contains(objRow)) {
			modRows.add(objRow);
		}
        
		fireTableCellUpdated(row, col);
	}

	/**
	 * This method will retrieve values to be shown in a grid.  This will clear 
	 * all exisiting values.
	 *
	 * @param objRows  objects to be shown in grid 
	 */
	public void retrieveRows(List objRows) {
		// Clearing first means retrieved rows go only into objRows, not appendRows or modRows.
		// This keeps loaded rows distinct from rows added through addRow.
		clear();
		for (int i = 0; i < objRows.size(); i++) {
			retrieveRow(objRows.get(i));
		}
	}
     
	/* retrieve a single object-row */
	private void retrieveRow(Object objRow) {
		/* Add the object to row list of DataModel */        
		objRows.add(objRow);
        
		/* Update the list for checkboxes */
		selectedBoxs.add(new Boolean(false));
        
		fireTableRowsInserted(objRows.size() - 1, objRows.size() - 1);
	}

	/**
	 * This method will add a object to the grid.
	 *
	 * @param objRow  object to be added to grid
	 */
	public void addRow(Object objRow) {
		// Recording the row in appendRows makes getAppended return every row added since the last
		// clear.
		appendRows.add(objRow);
		objRows.add(objRow);
		selectedBoxs.add(new Boolean(false));        
		fireTableRowsInserted(objRows.size() - 1, objRows.size() - 1);
	}

	/**
	 * This method will replace object to the grid.
	 *
	 * @param objRow  object to be replace in grid
	 */
	public void replace(int rowIndex, Object objRow) {
		// The checkbox is reset and the replaced object leaves selectedRows; appendRows and modRows
		// keep whatever they held for the replaced object.
		selectedRows.remove(objRows.set(rowIndex, objRow));
		selectedBoxs.set(rowIndex, new Boolean(false));
		fireTableRowsUpdated(rowIndex, rowIndex);
	}
	
	/**
	 * This method will add the List of row objects to the grid.
	 *
	 * @param objRows  List contains of objects to be added to grid
	 */
	public void addRows(List objRows) {
		for (int i = 0; i < objRows.size(); i++) {        
			addRow(objRows.get(i));            
		}
	}

	/**
	 * This method will remove the object from the grid.
	 *
	 * @param row the row index.
	 */
	public void removeRow(int row) {
		// Keeps objRows and selectedBoxs aligned, and drops the removed object from appendRows,
		// modRows and selectedRows.
		Object removed = objRows.remove(row);
		selectedRows.remove(removed);
		appendRows.remove(removed);
		modRows.remove(removed);
		selectedBoxs.remove(row);        
		fireTableRowsDeleted(row, row);        
	}
    
    	/**
	 * This method will remove the list of objects from the grid.
	 *
	 * @param rows the list contains of row objects.
	 * @see List
	 */
    	public void removeRows(List rows) {
        	for (int i = 0; i < rows.size(); i++) {
            	// rows.get(i) is typed Object, so this calls removeRow(Object) even when the list
            	// holds Integers.
            	removeRow(rows.get(i));
        	}
    	}
    
    	/**
	 * This method will remove the selected objects (check) from the grid.
	 */
    	public void removeSelectedRows() {
        	// removeRow drops each removed object from selectedRows, so the loop runs over a copy.
        	removeRows(new ArrayList(selectedRows));
    	}
    
    	/**
	 * This method will clean up all the objects from the grid.
	 */
    	public void clear() {
        	selectedBoxs.clear();
        	objRows.clear();
        	appendRows.clear();
        	selectedRows.clear();
        	modRows.clear();
        	// A single data-changed event covers the whole reset.
        	fireTableDataChanged();
    	}
    
    	/**
	 * This method will clean up the modified objects from the grid.
	 */
    	public void clearModified(){
        	// Only the modified list is emptied; rows, selections and appended rows remain.
        	modRows.clear();
    	}
    
    	/**
	 * This method will remove the object from the grid. This will not be recorded in the modified row of the model.
	 *
	 * @param objRow the object to be removed from grid.
	 */
    	public void removeRow(Object objRow){
        	// indexOf matches by equals and removes the first match. An object that is absent
        	// gives -1, and removeRow(int) then throws IndexOutOfBoundsException.
        	removeRow(objRows.indexOf(objRow));
    	}
    
    	/**
	 * This method will insert the object to grid.
	 *
	 * @param objRow the object to be inserted to grid.
	 */
	public void insertRow(int row, Object objRow){
        	// row may range from 0 to getRowCount(). An inserted row is not recorded in
        	// appendRows.
        	objRows.add(row, objRow);
		selectedBoxs.add(row, new Boolean(false));        
            	fireTableRowsInserted(row, row);					
	}
        
    	/**
	 * This method will add a column to the grid with column name and field name.
	 *
	 * @param columnName The displayed column name of the table.
	 * @param fieldName The field name of the object related to this table.
	 */
    	public void addColumn(String columnName, String fieldName){

        	// fieldMap is keyed by display name, so re-adding a name replaces its map entry while
        	// the lists still gain another column.
        	fieldMap.put(columnName, fieldName);

		columns.add(fieldName);
		columnNames.add(columnName);
		columnEditables.add(new Boolean(false));
            
        	// A structure change makes the JTable rebuild all of its columns.
        	fireTableStructureChanged();

    	}
    
    
    	/**
	 * This method will add a column to the grid with column name and field name at the corresponding position.
	 *
	 * @param index The position of the new field.
	 * @param columnName The displayed column name of the table.
	 * @param fieldName The field name of the object related to this table.
	 */
	public void addColumn(int index, String columnName, String fieldName){

		fieldMap.put(columnName, fieldName);

		// index may range from 0 to getColumnCount(); the three lists must stay aligned.
		columns.add(index, fieldName);
		columnNames.add(index, columnName);
		columnEditables.add(index, new Boolean(false));	

		fireTableStructureChanged();
	}
    
    	/**
	 * This method will remove a column from the grid with column name and field name.
	 *
	 * @param col The position of the field.
	 */
    	public void removeColumn(int col){
        	// Only the upper bound is checked, and fieldMap keeps the removed column's entry.
        	if (col >= columns.size()){
            		return;
        	}
        	columns.remove(col);
        	columnNames.remove(col);
        	columnEditables.remove(col);
        	fireTableStructureChanged();
    	}
    
    	/**
	 * This method will remove a column from the grid by field name.
	 *
	 * @param columnName The column name to be removed.
	 */
    	public void removeColumn(String columnName){
        	if (columnName == null){
            		return;
        	}
        	// Removes the first column with this display name.
        	int colIndex = columnNames.indexOf(columnName);
        	if (colIndex == -1){
            		return;
        	}

        	columns.remove(colIndex);
        	columnNames.remove(colIndex);
        	columnEditables.remove(colIndex);
        	fireTableStructureChanged();
    	}
    
    	/**
	 * This method will check the column is in the grid by column name (header name).
	 *
	 * @param columnName The column name to be checking.
	 * @return true when the given column name is in the grid.
	 * @return false when the given column name is not in the grid.
	 */
    	public boolean isColumnExist(String columnName){
        	if (columnName == null){
            		return false;
        	}
        	int colIndex = columnNames.indexOf(columnName);
        	if (colIndex >= 0){
            		return true;
        	} else {
            		return false;
        	}
    	}
    
    	/**
	 * This method will return the modified objects in the model.
	 *
	 * @return ArrayList of modified row objects.
	 * @see ArrayList
	 */
    	public List getModified(){
        	// Returns the live list rather than a copy; changes made by the caller change the
        	// model.
        	return modRows;
    	}
    
    	/**
	 * This method will return the appended objects state in the model. 
	 *
	 * @return ArrayList of appended row objects.
	 * @see ArrayList
	 */
    	public List getAppended(){
        	return appendRows;
    	}
    
    	/**
	 * This method will return the selected objects state in the model. 
	 *
	 * @return ArrayList of selected row objects.
	 * @see ArrayList
	 */
    	public List getSelected(){

        	return selectedRows;
    	}
    
    	/**
	 * This method will return all of the objects in model.
	 *
	 * @return ArrayList of row objects.
	 * @see ArrayList
	 */
    	public List getAll(){        
        	return objRows;        
    	} 
    
    	/**
	 * This method will return the row index in VEC by data object.  If this mothod cannot find a matching object, -1 will be returned.  
	 *
	 * @param objRow the row object.
	 * @return the row index in the VEC.
	 */
    	public int findRowIndexByObject(Object objRow){
        	return objRows.indexOf(objRow);        
    	}
    
    	/**
	 * This method will return object by index.
	 *
	 * @param row the object index in model.
	 * @return the VO row object.
	 */
    	public Object get(int row) {
        	return objRows.get(row);        
    	}

    	/**
	 * This method will return if the field of spesified column and row is editable.
	 *
	 * @param row the row index of the object.
	 * @param col the column index of the field.
	 * @return true for editable field.
	 * @return false for not editable field.
	 */
    	public boolean isCellEditable(int row, int col) {
        	// Editability is per column only; row is ignored. Every column starts non-editable.
        	return ((Boolean)columnEditables.get(col)).booleanValue();        
    	}
    
    	/**
	 * This method will make the spesified column field to be editable status.
	 *
	 * @param col the column index of the field.
	 * @param flag the flag to make editable or not editable.
	 */
    	public void setColumnEditable(int col, boolean flag){
        	// No event is fired; the new flag applies to the next edit that starts.
        	columnEditables.set(col, new Boolean(flag));
    	}
    
    	/**
	 * This method will make the spesified column field to be editable status.
	 *
	 * @param columnName the column name .
	 * @param flag the flag to make editable or not editable.
	 */
    	public void setColumnEditable(String columnName, boolean flag){
        	if (columnName == null){
            		return;
        	}
        	int colIndex = columnNames.indexOf(columnName);
        	if (colIndex == -1){
            		return;
        	}
        	columnEditables.set(colIndex, new Boolean(flag));
    	}
    
	public int getColumnIndex(String columnName){
		// Returns -1 when no column has this display name.
		return columnNames.indexOf(columnName);
	}

    
    	/**
	 * This method will set all of the check boxes to the given flag.
	 *
	 * @param flag The check flag.
	 */
    	public void setCheckBoxAll(boolean flag){
        	for (int i = 0; i < getRowCount(); i++){
            		selectedBoxs.set(i, new Boolean(flag));
	 	}
        
        	selectedRows.clear();
        	if (flag){
                	// selectedRows is rebuilt in row order, so it matches the checkboxes exactly.
                	selectedRows.addAll(objRows);
        	}
        	fireTableDataChanged();	
    	}	
}
