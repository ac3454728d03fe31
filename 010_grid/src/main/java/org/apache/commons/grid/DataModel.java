package org.apache.commons.grid;

import java.awt.Color;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;

/**
 *  for table model 
 */
public class DataModel extends AbstractTableModel {
	
	/**
     * For Serializable.
     */
    private static final long serialVersionUID = 1L;
    
    /** field map */
	OrderedMap fieldMap = new OrderedMap();
	
	/** data store */
	List dataList = new ArrayList();
	
	/** the list of modified rows */
	Set modifiedSet = new HashSet();
	
	/** the list of selected rows */
	Set selectedSet = new HashSet();
	
	/** check box state of each row, by data list index */
	List selectedBoxs = new ArrayList();
	
	/** Cells editables */
	List columnEditables = new ArrayList();
	
	/** column editors by column name */
	Map columnEditors = new TreeMap();
	
	/** column indexs */
	List columnIndexs = new ArrayList();
	
	/** row indexs */
	List rowIndexs = new ArrayList();
	
	/** the number of lock columns */
	int lockColumn = 2;
	
	/** background color */
	Color firstBackground = new Color(255,255,255);
	
	/** background color */
	Color secondBackground = new Color(208,255,255);
	
	/** selected background color */
	Color selectedBackground = new Color(250,214,138);
	
	/** cell's color */
	Map colColors = new TreeMap();
	
	/** row's color */
	Map rowColors = new TreeMap();
    
    /** width map */
    Map widthMap = new TreeMap();
    
    /** for pushed column */
    String pushedColumn;
    
    /** get column class */
    static Class objectClass;
    
    /** get column class */
    static Class stringClass;
	
	/**
	 * Simple constructor.
	 * 
	 * @param InFieldMap
	 * @param inLockColumn
	 */
	public DataModel(OrderedMap InFieldMap, int inLockColumn) {
		// Parallel structures: dataList and selectedBoxs are indexed by data index and grow and
		// shrink together. rowIndexs maps view row number to data index, columnIndexs maps column
		// number to fieldMap position, and columnEditables is indexed by fieldMap position.
		setLockColumn(inLockColumn);
		fieldMap.putAll(InFieldMap);
		// Every column starts read-only and in fieldMap order.
		for(int i=0; i<fieldMap.size(); i++) {
			columnEditables.add(new Boolean(false));
			columnIndexs.add(new Integer(i));
		}
        
        // initialize default column widths
        widthMap.put("", new Integer(30));
        // Keys are header names as returned by getColumnName; Grid uses these before its own
        // length-based fallback.
        widthMap.put("車種", new Integer(80));
        widthMap.put("車型", new Integer(120));
        widthMap.put("SFX", new Integer(40));
        widthMap.put("引擎號碼", new Integer(100));
        widthMap.put("訂單編號", new Integer(100));
        widthMap.put("底盤號碼", new Integer(120));
	}

	/**
	 * @see javax.swing.table.TableModel#getColumnName(int)
	 * @param colNumber
	 * @return
	 */
	public String getColumnName(int colNumber) {
		if(colNumber < 0 || colNumber >= getColumnCount()) {
			return "";
		}
		else {
			int colIndex = getColumnIndex(colNumber);
			// fieldMap keys are header names and its values are bean field names.
			return (String)fieldMap.getKey(colIndex);
		}
	}

	/**
	 * @see javax.swing.table.TableModel#getColumnClass(int)
	 * @param colNumber
	 * @return
	 */
	public Class getColumnClass(int colNumber) {
		if(colNumber < 0 || colNumber >= getColumnCount()) {
            Class c = objectClass;
            if (c == null) {
                try {
                    c = objectClass = Class.forName("java.lang.Object");
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
            }
			return c;
		}
        if(dataList.size() <= 0) {
            Class c = objectClass;
            if (c == null) {
                try {
                    c = objectClass = Class.forName("java.lang.Object");
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
            }
            return c;
        }
        
		// The class comes from the value in view row 0, so it can change after sorting if the
		// column mixes types; a null there yields Object.
		Object obj = getValueAt(0, colNumber);
		if(obj == null) {
            Class c = objectClass;
            if (c == null) {
                try {
                    c = objectClass = Class.forName("java.lang.Object");
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
            }
            return c;
		}
		return obj.getClass();
	}

	/**
	 * @see javax.swing.table.TableModel#getColumnCount()
	 * @return
	 */
	public int getColumnCount() {
		return fieldMap.size();
	}

	/**
	 * @see javax.swing.table.TableModel#getRowCount()
	 * @return
	 */
	public int getRowCount() {
		return dataList.size();
	}

	/**
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 * @param rowNumber
	 * @param colNumber
	 * @return
	 */
	public Object getValueAt(int rowNumber, int colNumber) {
		if(rowNumber < 0 || rowNumber >= getRowCount()) {
			return null;
		}
		if(colNumber < 0 || colNumber >= getColumnCount()) {
			return null;
		}
		int rowIndex = getRowIndex(rowNumber);
		int colIndex = getColumnIndex(colNumber);
		String fieldName = (String)fieldMap.getValue(colIndex);
		
		// set/get the ischeck information
		if(fieldName.equals("@CHECK")) {
			// "@CHECK" is a pseudo-field backed by selectedBoxs rather than by the row object.
			return ((Boolean)selectedBoxs.get(rowIndex));
		}
		
		// get data object
		Object columnValue = null;
		Object obj = dataList.get(rowIndex);
		try {
			// The getter name is "get" plus the field name with its first letter upper-cased:
			// "engineNo" gives getEngineNo. Any failure here, including a missing getter, falls
			// through to the public field.
			Method method = obj.getClass().getMethod(new StringBuffer().append("get")
					.append(fieldName.substring(0,1).toUpperCase())
					.append(fieldName.substring(1,fieldName.length())).toString());
			if(method != null)
				columnValue = method.invoke(obj);
		}
		catch(Exception ex) {
		}
		
		try {
			// A getter returning null also falls back to a public field of the same name; if
			// neither exists, the stack trace is printed and null is returned.
			if(columnValue == null) {
				Field field = obj.getClass().getField(fieldName);
				columnValue = field.get(obj);
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
		return columnValue;
	}
	
	/**
	 * 設值並狀態為更新
	 * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int,
	 *      int)
	 * @param rowNumber
	 * @param colNumber
	 */
	public void setValueAt(Object value, int rowNumber, int colNumber) {
		if(rowNumber < 0 || rowNumber >= getRowCount()) {
			return;
		}
		if(colNumber < 0 || colNumber >= getColumnCount()) {
			return;
		}
		int rowIndex = getRowIndex(rowNumber);
		int colIndex = getColumnIndex(colNumber);
		
		String fieldName = (String)fieldMap.getValue(colIndex);
		
		if(fieldName.equals("@CHECK")) {
			// A check-column value must be a Boolean, since it is cast below. selectedSet holds
			// row objects, so equal rows share one entry.
			selectedBoxs.set(rowIndex, value);
			if(((Boolean)value).booleanValue())
				selectedSet.add(dataList.get(rowIndex));
			else
				selectedSet.remove(dataList.get(rowIndex));
			fireTableCellUpdated(rowNumber, colNumber);
			return;
		}
		
		Object oldValue = getValueAt(rowNumber, colNumber);
		Object rowObj = dataList.get(rowIndex);
		
		try{
			Class c = rowObj.getClass();
			// Only a setter taking a single String is looked up; any other signature, or a failure
			// while invoking, leaves the object unchanged and the row unmarked.
			String s = new StringBuffer().append("set")
					.append(fieldName.substring(0, 1).toUpperCase())
					.append(fieldName.substring(1, fieldName.length())).toString();
			Class[] cs = new Class[1];
            Class c1 = stringClass;
            if (c1 == null) {
                try {
                    c1 = stringClass = Class.forName("java.lang.String");
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
            }
			cs[0] = c1;
			Method method = c.getMethod(s, cs);
			if(method != null)
				method.invoke(rowObj, new Object[] { value });
			// mark this row in model modified list once the setter has taken the value
			if(value == null ? oldValue != null : !value.equals(oldValue))
				modifiedSet.add(rowObj);
		}
		catch(Exception ex) {
			
		}
		
		fireTableCellUpdated(rowNumber, colNumber);
	}

	/**
	 * 依 columnEditables 判斷該欄是否可編輯
	 * @see javax.swing.table.TableModel#isCellEditable(int, int)
	 * @param rowNumber
	 * @param colNumber
	 */
	public boolean isCellEditable(int rowNumber, int colNumber) {
		// The row is ignored because editability is per column; out-of-range columns are never
		// editable.
		int colIndex = getColumnIndex(colNumber);
		if(colIndex < 0) {
			return false;
		}
		Object colEditor = columnEditables.get(colIndex);
		return ((Boolean)colEditor).booleanValue();
	}
	
	/**
	 * column number get column index
	 * @param int colNumber
	 * @return int
	 */
	private int getColumnIndex(int colNumber) {
		if (colNumber < 0 || colNumber >= getColumnCount()) {
			return -1;
		}
		Integer colObject = (Integer)columnIndexs.get(colNumber);
		int colIndex = colObject.intValue();
		return colIndex;
	}
	
	/**
	 * name get column index
	 * @param String columnName
	 * @return int
	 */
	private int getColumnIndex(String columnName) {
		if(columnName == null) {
			return -1;
		}
		// Looks up by header name, not field name, and returns the fieldMap position.
		return fieldMap.getKeyIndex(columnName);
	}
	
	/**
	 * Description:由fieldMap取得field name的column number
	 * 
	 * @param columnName
	 * @return column number, or -1 if the column does not exist
	 */
	private int getColumnNumber(String columnName) {
		int colIndex = getColumnIndex(columnName);
		if(colIndex < 0) {
			return -1;
		}
		// Converts the fieldMap position back to the column number it currently shows at.
		int colNumber = columnIndexs.indexOf(new Integer(colIndex));
		return colNumber;
	}
	
	/**
	 * index get row index
	 * @param int rowNumber
	 * @return int
	 */
	private int getRowIndex(int rowNumber) {
		if (rowNumber < 0 || rowNumber >= getRowCount()) {
			return -1;
		}
		Integer rowObject = (Integer)rowIndexs.get(rowNumber);
		int rowIndex = rowObject.intValue();
		return rowIndex;
	}
	
	/**
	 * object get row index
	 * @param Object rowObj
	 * @return int
	 */
	private int getRowIndex(Object rowObj) {
		if(rowObj == null) {
			return -1;
		}
		// Uses equals, so when several rows are equal the first is found.
		return dataList.indexOf(rowObj);
	}
	
	/**
	 * index get row number
	 * @param int rowIndex
	 * @return int
	 */
	private int gerRowNumber(int rowIndex) {
		if (rowIndex < 0 || rowIndex >= getRowCount()) {
			return -1;
		}
		int rowNumber = rowIndexs.indexOf(new Integer(rowIndex));
		return rowNumber;
	}
	
	/**
	 * object get row number
	 * @param Object rowObj
	 * @return int
	 */
	public int gerRowNumber(Object rowObj) {
		int rowIndex = getRowIndex(rowObj);
		if (rowIndex < 0 || rowIndex >= getRowCount()) {
			return -1;
		}
		return gerRowNumber(rowIndex);
	}
	
	/**
	 * 清空model
	 */
	public void clear() {
		// Column setup, column colors, editors and widths are kept; only row data and per-row
		// state are cleared.
		dataList.clear();
		modifiedSet.clear();
		selectedSet.clear();
		selectedBoxs.clear();
		rowIndexs.clear();
		rowColors.clear();
		fireTableDataChanged();
	}
	
	/**
	 * Object 是否存在
	 * @param Object obj
	 */
	public boolean contains(Object rowObj) {
		if(rowObj == null) {
			return false;
		}
		return dataList.contains(rowObj);
	}
	
	/**
	 * object 是否存在兩個以上
	 * @param Object rowObj
	 */
	public boolean isDuplicate(Object rowObj) {
		if(rowObj == null) {
			return false;
		}
		int firstIndex = dataList.indexOf(rowObj);
		if(firstIndex < 0) {
			return false;
		}
		int lastIndex = dataList.lastIndexOf(rowObj);
		if(firstIndex != lastIndex) {
			return true;
		}
		return false;
	}
	
	/**
	 * 取得index 
	 * @param rowNumber
	 * @return
	 */
	public Object get(int rowNumber) {
		if(rowNumber < 0 || rowNumber >= getRowCount()) {
			return null;
		}
		int rowIndex = getRowIndex(rowNumber);
		return dataList.get(rowIndex);
	}
	
	
	/**
	 * 放入rows at the end
	 * @param rowObj
	 */
	public void putRow(Object rowObj) {
		dataList.add(rowObj);
		selectedBoxs.add(new Boolean(false));
		// The new row is appended at the end of the view, even when the view is currently sorted.
		rowIndexs.add(new Integer(dataList.size()-1));
		
		fireTableRowsInserted(dataList.size()-1, dataList.size()-1);
	}
	
	/**
	 * the given row 被取代, check box reset
	 * @param rowNumber, rowObj
	 */
	public void putRow(int rowNumber, Object rowObj) {
		int rowIndex = getRowIndex(rowNumber);
		
		// rowIndex is -1 for an out-of-range rowNumber, which this test also rejects.
		if(rowIndex < 0 || rowIndex >= getRowCount() || rowObj == null)
			return;
		
		Object oldObj = dataList.set(rowIndex, rowObj);
		selectedBoxs.set(rowIndex, new Boolean(false));
		if(!dataList.contains(oldObj)) {
			selectedSet.remove(oldObj);
			modifiedSet.remove(oldObj);
		}
		
		fireTableRowsUpdated(rowNumber, rowNumber);
	}
	
	/**
	 * 移除全部並全部取代成為 given rows
	 * object-based retrieve
	 * @param rowObjs
	 */
	public void putAll(List rowObjs) {
		clear();
		// rowObjs must not be null; one insert event is fired per row after the clear event.
		for(int i=0; i<rowObjs.size(); i++) {
			putRow(rowObjs.get(i));
		}
	}
	
	/**
	 * by row numner 移除rows
	 * @param rowNumber
	 */
	public void removeRow(int rowNumber) {
		if(rowNumber < 0 || rowNumber >= dataList.size()) {
			return;
		}
		int rowIndex = getRowIndex(rowNumber);
		
		// dataList and selectedBoxs shrink together; rowIndexs then drops the removed data index
		// and shifts higher indexes down by one. Example: rowIndexs [2,0,1], removing row number 1
		// (data index 0) gives [1,0].
		Object oldObj = dataList.remove(rowIndex);
		selectedBoxs.remove(rowIndex);
		if(!dataList.contains(oldObj)) {
			selectedSet.remove(oldObj);
			modifiedSet.remove(oldObj);
		}
		List newIndexs = new ArrayList();
		int j = 0;
		for(int i=0; i<rowIndexs.size(); i++) {
			Integer rowObject = (Integer)rowIndexs.get(i);
			if(rowObject.intValue() < rowIndex) {
				newIndexs.add(j++, rowObject);
			}
			else if(rowObject.intValue() == rowIndex) {
				
			}
			else if(rowObject.intValue() > rowIndex) {
				newIndexs.add(j++, new Integer(rowObject.intValue()-1));
			}
		}
		rowIndexs = newIndexs;
		fireTableRowsDeleted(rowNumber, rowNumber);
	}
	
	/**
	 * by row object 移除rows
	 * @param rowObj
	 */
	public void removeRow(Object rowObj) {
		// An object not in the model gives row number -1, which removeRow ignores; with equal rows
		// only the first is removed.
		int rowNumber = gerRowNumber(getRowIndex(rowObj));
		removeRow(rowNumber);
	}
	
	/**
	 * 重置columnIndexs
	 */
	public void resetColumnIndex() {
		// Restores column number i to fieldMap position i, undoing moves.
		for(int i=0; i<columnIndexs.size(); i++) {
			columnIndexs.set(i, new Integer(i));
		}
		fireTableStructureChanged();
	}
	
	/**
     * add column to the map init
     * @param colIndex
     * @param columnName
     * @param fieldName
     */
    public void addColumn(int colIndex, String columnName, String fieldName) {
    	
		fieldMap.put(colIndex, columnName, fieldName);
		columnEditables.add(colIndex, new Boolean(false));
    	// Positions at or after colIndex move up one to make room, and the new column then shows
    	// at column number colIndex. Inserting left of the locked columns widens the lock by one.
    	for(int i=0; i<columnIndexs.size(); i++) {
    		Integer colObject = (Integer)columnIndexs.get(i);
    		if(colObject.intValue() >= colIndex)
    			columnIndexs.set(i, new Integer(colObject.intValue()+1));
    	}
    	columnIndexs.add(colIndex, new Integer(colIndex));
    	
    	if(colIndex < getLockColumn()) {
    		setLockColumn(getLockColumn() + 1);
    	}
    	
    	fireTableStructureChanged();
    }
    
    /**
     * by column Name 移除欄
     * @param columnName
     */
    public void removeColumn(String columnName) {
		int colIndex = getColumnIndex(columnName);
		
		if(colIndex < 0) {
			return;
		}

		fieldMap.remove(colIndex);
		columnEditables.remove(colIndex);
		columnEditors.remove(columnName);
		
		// After removal, every position above colIndex is lowered to close the gap; the lock
		// narrows if the column was inside it.
		int colNumber = columnIndexs.indexOf(new Integer(colIndex));
		columnIndexs.remove(colNumber);
		
		for(int i=0; i<columnIndexs.size(); i++) {
    		Integer colObject = (Integer)columnIndexs.get(i);
    		if(colObject.intValue() > colIndex)
    			columnIndexs.set(i, new Integer(colObject.intValue()-1));
    	}
		
		if(colIndex < getLockColumn()) {
    		setLockColumn(getLockColumn() - 1);
    	}
    	
    	fireTableStructureChanged();
    }
    
    /**
     * 是否存在該欄
     * @param columnName
     */
    public boolean containsColumn(String columnName) {
    	int colIndex = getColumnIndex(columnName);
    	if(colIndex >= 0) {
    		return true;
    	}
    	return false;
    }
    
    /**
     * set a column editable
     * @param columnName
     * @param flag
     */
    public void setColumnEditable(String columnName, boolean flag) {
    	int colIndex = getColumnIndex(columnName);
		
		if(colIndex < 0) {
			return;
		}
    	columnEditables.set(colIndex, new Boolean(flag));
    }
    
    /**
     * set all columns editable/not editable
     * @param flag
     */
    public void setColumnsEditable(boolean flag) {
    	for(int i=0; i<getColumnCount(); i++) {
    		columnEditables.set(i, new Boolean(flag));
    	}
    }
    
    // for columnEditor
    public void setColumnEditor(String columnName, Object editor) {
    	if(columnName == null || editor == null)
    		return;
    	// Anything that is not a TableCellEditor is ignored; a registered editor also makes its
    	// column editable.
    	if(editor instanceof TableCellEditor) {
        	columnEditors.put(columnName, editor);
        	setColumnEditable(columnName, true);
    	}
    }
    
    public Object getColumnEditor(String columnName) {
        if (columnName != null && columnEditors.containsKey(columnName))
            return columnEditors.get(columnName);
        else
            return null;
    }
    
    public void setSelecteds(boolean flag) {
    	// selectedBoxs has one entry per row, so indexing by i covers every data index.
    	for(int i=0; i< getRowCount(); i++) {
			selectedBoxs.set(i, new Boolean(flag));
		}
		if(flag)
    		selectedSet.addAll(dataList);
    	else
    		selectedSet.clear();
		fireTableDataChanged();
    }
    
    public Map getModifiedMap() {
		Map map = new TreeMap();
		Iterator iterator = modifiedSet.iterator();
		while(iterator.hasNext()) {
			Object obj = iterator.next();
			// Keys are 1-based view row numbers, so the TreeMap iterates in display order: the
			// object shown at row 0 gets key 1. An object no longer in the model gets key 0.
			map.put(new Integer(gerRowNumber(getRowIndex(obj))+1), obj);
		}
		return map;
	}
    
    public Map getSelectedMap() {
		Map map = new TreeMap();
		Iterator iterator = selectedSet.iterator();
		while(iterator.hasNext()) {
			Object obj = iterator.next();
			map.put(new Integer(gerRowNumber(getRowIndex(obj))+1), obj);
		}
		return map;
	}
    
    public Map getAllMap() {
		Map map = new TreeMap();
		Iterator iterator = dataList.iterator();
		while(iterator.hasNext()) {
			Object obj = iterator.next();
			// Equal rows all resolve to the first one's row number, so only one of them survives
			// in the map.
			map.put(new Integer(gerRowNumber(getRowIndex(obj))+1), obj);
		}
		return map;
	}
    
    /************************************************************
	 ************************* old api **************************
	 ************************************************************/
    
    public DataModel(String objClassName, List dataList, OrderedMap InFieldMap) {
    	// The class name and list are ignored; no column is locked and the model starts empty.
    	this(InFieldMap, 0);
    }
    
    public void setCheckBoxAll(boolean flag) {
    	setSelecteds(flag);
    }
    
    public boolean isColumnExist(String columnName) {
    	return containsColumn(columnName);
    }
    
    public void retrieveRows(List rowObjs) {
    	putAll(rowObjs);
    }
    
    public void addRow(Object rowObj) {
    	putRow(rowObj);
    }
    
    
    
	/*************************************************************
	 ************************* end of old api ********************
	 *************************************************************/
	
	/**
	 * sort with asc or desc
	 * @param String columnName, boolean isAscent
	 */
	public void sortByColumn(String columnName, boolean isAscent) {
		// Selection sort over view positions: only rowIndexs is permuted and dataList keeps its
		// order. Values are read through getValueAt, so the order follows TableSort.compareRow at
		// a cost of n squared reflective reads.
		int colNumber = getColumnNumber(columnName);
		int n = getRowCount();
		for(int i=0; i<n-1; i++) {
			int k = i;
			for(int j=i+1; j<n; j++) {
				Object o1 = getValueAt(j, colNumber);
				Object o2 = getValueAt(k, colNumber);
				if(isAscent) {
					if(TableSort.compareRow(o1, o2) < 0) {
						k = j;
					}
				}
				else {
					if(TableSort.compareRow(o1, o2) > 0) {
						k = j;
					}
				}
			}
			Integer fromObject = (Integer)rowIndexs.get(i);
			Integer toObject = (Integer)rowIndexs.get(k);
			rowIndexs.set(i, toObject);
			rowIndexs.set(k, fromObject);
		}
		fireTableDataChanged();
	}
	
	/**
	 * drag column
	 * @param int fromColNumber, int toColNumber
	 */
	public void columnMoved(int fromColNumber, int toColNumber) {
		// Swaps the two entries rather than shifting the columns between them.
		Integer fromObject = (Integer)columnIndexs.get(fromColNumber);
		Integer toObject = (Integer)columnIndexs.get(toColNumber);
		columnIndexs.set(fromColNumber, toObject);
		columnIndexs.set(toColNumber, fromObject);
		
		fireTableDataChanged();
	}
	
	/**
	 * background color of the given cell
	 */
	public Color getColor(int rowNumber, int colNumber, boolean isSelected) {
		if(rowNumber < 0 || rowNumber >= getRowCount()) {
			return firstBackground;
		}
		if(colNumber < 0 || colNumber >= getColumnCount()) {
			return firstBackground;
		}
		
		Color targetColor = firstBackground;
		// rows
		if(rowNumber % 2 ==1) {
			targetColor = secondBackground;
		}
		
		// cells
		if(colColors != null && colColors.size() > 0) {
			String columnName = getColumnName(colNumber);
			if(colColors.containsKey(columnName))
				targetColor = (Color)colColors.get(columnName);
		}
		
		// rows
		if(rowColors != null && rowColors.size() > 0) {
			// rowColors is a TreeMap with natural ordering, so row objects must be Comparable for
			// this lookup and for setRowColor.
			Object rowObj = get(rowNumber);
			if(rowColors.containsKey(rowObj))
				targetColor = (Color)rowColors.get(rowObj);
		}
		
		// selected
		if(isSelected) {
			targetColor = selectedBackground;
		}
		
		return targetColor;
	}
	
	/**
	 * put the special color to cell.
	 * @param String columnName, Color color
	 */
	public void putColColor(String columnName, Color color) {
		if(columnName == null || color == null) {
			return;
		}
		colColors.put(columnName, color);
	}
	
	/**
	 * remove column color
	 * @param String columnName
	 */
	public void removeColColor(String columnName) {
		if(columnName == null) {
			return;
		}
		colColors.remove(columnName);
	}
	
	/**
	 * clear the map
	 */
	public void clearColumnColors() {
		colColors.clear();
	}
	
	/**
	 * put the special color to row.
	 * @param Object rowObj, Color color
	 */
	public void setRowColor(Object rowObj, Color color) {
		if(rowObj == null || color == null) {
			return;
		}
		rowColors.put(rowObj, color);
	}
	
	/**
	 * remove row color
	 * @param Object rowObj
	 */
	public void removeRowColor(Object rowObj) {
		if(rowObj == null) {
			return;
		}
		rowColors.remove(rowObj);
	}
	
	/**
	 * clear the map
	 */
	public void clearRowColors() {
		rowColors.clear();
	}
	
	/**
	 * set the left column freeze
	 * @param int inLockColumn
	 */
	private void setLockColumn(int inLockColumn) {
		lockColumn = inLockColumn;
	}
	
	/**
	 * get the left column freeze
	 */
	public int getLockColumn() {
		return lockColumn;
	}
    
    /**
     * column width
     * @param columnName
     * @param width
     */
    public void setColumnWidth(String columnName, int width) {
        if (columnName == null) return;
        widthMap.put(columnName, new Integer(width));
    }
    
    /**
     * column width, or -1 if not set
     * @param columnName
     */
    public int getColumnWidth(String columnName) {
        // -1 tells Grid to fall back to a width derived from the name length.
        if (widthMap.containsKey(columnName))
            return ((Integer) widthMap.get(columnName)).intValue();
        else
            return -1;
    }
    
    /**
     * sorted column
     * @return sorted column name
     */
    public String getPushedColumn() {
        return pushedColumn;
    }

    /**
     * sorted column
     * @param pushedColumn
     */
    public void setPushedColumn(String pushedColumn) {
        this.pushedColumn = pushedColumn;
        // Rebuilds the columns, and with them the header renderers, on a table that creates its
        // columns from the model.
        fireTableStructureChanged();
    }

}
