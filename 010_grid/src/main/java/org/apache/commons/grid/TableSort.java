package org.apache.commons.grid;

/**
 * <p>Compares two cell values for the grid's column sort.</p>
 */
public class TableSort {

	/**
	 * Ascending order of cell values: null first, then Comparable values of one class by their
	 * own order, anything else by its text.
	 * @return negative, zero or positive as o1 sorts before, with or after o2
	 */
	public static int compareRow(Object o1, Object o2) {
		if (o1 == null || o2 == null) {
			return (o1 == null ? 0 : 1) - (o2 == null ? 0 : 1);
		}
		if (o1 instanceof Comparable && o1.getClass() == o2.getClass()) {
			return ((Comparable) o1).compareTo(o2);
		}
		return o1.toString().compareTo(o2.toString());
	}
}
