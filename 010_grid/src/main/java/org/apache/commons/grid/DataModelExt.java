/*
 * Extends DataModel only to let callers replace selectedBackground, the color DataModel.getColor
 * returns for a selected cell over every other color; both constructors pass straight to
 * DataModel.
 */
package org.apache.commons.grid;

import java.awt.Color;
import java.util.List;

public class DataModelExt extends DataModel {

    /**
     * For Serializable.
     */
    private static final long serialVersionUID = 1L;
    
    public DataModelExt(OrderedMap inFieldMap, int inLockCol) {
        super(inFieldMap, inLockCol);
    }
    
    public DataModelExt(String objClassName, List dataList, OrderedMap inFieldMap) {
    	super(objClassName, dataList, inFieldMap);
    }
    
    /**
     * Sets the background color of selected cells.
     * @param color
     */
	public void setSelectedBackground (Color color) {
		selectedBackground = color;
	}
	
}
