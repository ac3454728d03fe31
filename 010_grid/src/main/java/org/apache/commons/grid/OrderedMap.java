package org.apache.commons.grid;

import org.apache.commons.collections.map.ListOrderedMap;

/**
 * <p>Insertion-ordered map of the grid's columns (header name to bean field name).</p>
 * <p>Positions are read with getKey/getValue/getKeyIndex; remove(int) removes by position.</p>
 */
public class OrderedMap extends ListOrderedMap {

	private static final long serialVersionUID = 1L;

	/**
	 * @param index position in insertion order
	 * @return the key at that position
	 */
	public Object getKey(int index) {
		return get(index);
	}

	/**
	 * @param key the key looked for
	 * @return its position, or -1 when absent
	 */
	public int getKeyIndex(Object key) {
		return indexOf(key);
	}
}
