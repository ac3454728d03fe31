/*
 * Checks DataModel and Grid through a header map from column title to bean property. A cell is
 * read from a bean through its getter or, where there is none, its public field, and an edit
 * reaches the bean only through a setter that takes a String. A double click on a header cell is
 * handed straight to the header's mouse listeners to sort by that column, ascending first and
 * descending on the next click. Removing a column by title moves the remaining columns left.
 */
package org.apache.commons.grid;

import static org.junit.Assert.*;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import org.junit.Test;

public class GridTest {

	public static class Case {
		private final String name;
		/**
		 * Public and without a getter, so the model can only reach it as a field; setNo takes a
		 * String, the type of the "2" written through setValueAt below.
		 */
		public Integer no;

		public Case(String name, int no) {
			this.name = name;
			this.no = Integer.valueOf(no);
		}

		public String getName() {
			return name;
		}

		public void setNo(String no) {
			this.no = Integer.valueOf(no);
		}
	}

	/**
	 * Arguments are read as title, property pairs; an odd count throws
	 * ArrayIndexOutOfBoundsException at namesAndFields[i + 1].
	 */
	private static OrderedMap header(String... namesAndFields) {
		OrderedMap header = new OrderedMap();
		for (int i = 0; i < namesAndFields.length; i += 2) {
			header.put(namesAndFields[i], namesAndFields[i + 1]);
		}
		return header;
	}

	@Test
	public void readsBeanCellsAndSortsOnHeaderDoubleClick() {
		DataModel model = new DataModel(header("名稱", "name", "號碼", "no"), 0);
		model.addRow(new Case("b", 2));
		model.addRow(new Case("c", 3));
		model.addRow(new Case("a", 1));
		assertEquals("c", model.getValueAt(1, 0));   // through the getter
		assertEquals(3, model.getValueAt(1, 1));     // through the public field

		Grid grid = new Grid(model);
		int x = grid.getColumnModel().getColumn(0).getWidth() + 1;   // inside the second column
		// A click count of 2 makes the event a double click; calling the listeners directly needs
		// no visible window.
		MouseEvent click = new MouseEvent(grid.getTableHeader(), MouseEvent.MOUSE_CLICKED, 0, 0, x, 5, 2, false);
		for (MouseListener l : grid.getTableHeader().getMouseListeners()) {
			l.mouseClicked(click);
		}
		// Sorting on the number column turns rows 2, 3, 1 into 1, 2, 3, so the names read a, b, c.
		assertEquals("a", model.getValueAt(0, 0));
		assertEquals("b", model.getValueAt(1, 0));
		assertEquals("c", model.getValueAt(2, 0));

		for (MouseListener l : grid.getTableHeader().getMouseListeners()) {
			l.mouseClicked(click);   // the second double click sorts descending
		}
		// Descending puts c first and the number 1 in the last row.
		assertEquals("c", model.getValueAt(0, 0));
		assertEquals(1, model.getValueAt(2, 1));
	}

	@Test
	public void onlyAnEditTheBeanTakesMarksItsRowModified() {
		DataModel model = new DataModel(header("名稱", "name", "號碼", "no"), 0);
		Case c = new Case("a", 1);
		model.addRow(c);
		model.setValueAt("b", 0, 0);   // no setName(String): the bean keeps its name
		assertEquals("a", model.getValueAt(0, 0));
		assertTrue(model.getModifiedMap().isEmpty());
		model.setValueAt("2", 0, 1);
		assertEquals(2, model.getValueAt(0, 1));
		// The map holds the edited bean under key 1, although the row it edited is index 0.
		assertEquals(java.util.Map.of(1, c), model.getModifiedMap());
	}

	@Test
	public void removesColumnsByPosition() {
		DataModel model = new DataModel(header("a", "x", "b", "y"), 0);
		model.removeColumn("a");
		assertEquals(1, model.getColumnCount());
		assertEquals("b", model.getColumnName(0));
		assertFalse(model.containsColumn("a"));
	}
}
