/*
 * Table model that shows rows in sorted order without moving the stored data. rows holds one
 * SortRow per model row, and view row i shows model row rows[i].modelRowIndex. Each column has a
 * ColumnSortState whose direction switches between ascending and descending. sortByColumn records
 * the column and sorts rows; SortRow.compareTo reads raw model values and picks a comparator by
 * column class. getValueAt and setValueAt rebuild rows when the row count has changed, then
 * translate view indices to model indices.
 */
package app.ui;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

import net.dalvavo.dd.di.Diagram;

public class SortableTableModel extends DefaultTableModel {
	private static final long serialVersionUID = 5054016015679607554L;

	public static final int DESCENDING = -1;
	public static final int NOT_SORTED = 0;
	public static final int ASCENDING = 1;
	/**
	 * One entry per column, created by initColumnSorts; every entry starts as ASCENDING.
	 */
	ColumnSortState[] columnSorts;
	protected int sortColumn = 0;
	/**
	 * Comparators registered per class, consulted before the built-in choices in comparatorFor.
	 */
	protected Map<Class<?>, Comparator<?>> comparators = new HashMap<>();

	public SortableTableModel(int noc) {
		this(noc, true);
	}
	/**
	 * With init false, columnSorts stays unset, so initColumnSorts must be called before any
	 * toggling or sorting.
	 */
	public SortableTableModel(int noc, boolean init) {
		if (init) {
			initColumnSorts(noc);
		}
	}

	public SortableTableModel(Object[][] data, Object[] colNames) {
		super(data, colNames);
		initColumnSorts(getColumnCount());
	}

	protected void initColumnSorts(int noc) {
		columnSorts = new ColumnSortState[noc];
		for (int i = 0; i < columnSorts.length; i++) {
			columnSorts[i] = new ColumnSortState(i, ASCENDING);
		}
		syncRows();
	}

	/**
	 * The mapping is rebuilt as the identity only when its length differs from the row count,
	 * which discards any sort order; a change that keeps the same size keeps the old order.
	 * Example: growing from 3 to 4 rows gives [0,1,2,3].
	 */
	public void syncRows() {
		if (rows == null || rows.length != getRowCount()) {
			int rowCount = getRowCount();
			rows = new SortRow[rowCount];
			for (int i = 0; i < rowCount; i++) {
				rows[i] = new SortRow(i);
			}
		}
	}

	public void toggleSort(int column) {
		// Any direction other than ascending, NOT_SORTED included, becomes ascending, so repeated
		// toggles alternate between ascending and descending.
		if (columnSorts[column].direction != ASCENDING) {
			columnSorts[column].direction = ASCENDING;
		} else {
			columnSorts[column].direction = DESCENDING;
		}
	}
	public boolean isDescending(int column) {
		if (columnSorts[column].direction == DESCENDING) {
			return true;
		}
		return false;
	}

	public boolean isUnsorted(int column) {
		if (columnSorts[column].direction == NOT_SORTED) {
			return true;
		}
		return false;
	}

	public boolean isAscending(int column) {
		if (columnSorts[column].direction == ASCENDING) {
			return true;
		}
		return false;
	}

	public void toggleSortColumn(int column) {
		toggleSort(column);
		sortByColumn(column);
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		// The class is taken from the value in the first stored row, so the answer follows the
		// actual data; a null value there falls back to the default column class.
		@SuppressWarnings("unchecked")
		Vector<Object> row = (Vector<Object>) Casts.cast(dataVector.elementAt(0));
		Object o = row.elementAt(columnIndex);
		if (o == null) {
			// no data to be sure what type should be
			return super.getColumnClass(columnIndex);
		} else {
			return o.getClass();
		}
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		// Only columns whose first row holds a Boolean can be edited.
		return getColumnClass(column) == Boolean.class;
	}

	public void sortByColumn(int column) {
		sortColumn = column;
		// Only the SortRow entries are reordered; dataVector is left untouched. Each compareTo
		// call reads sortColumn, so it has to be set before sorting.
		Arrays.sort(rows);
	}

	public void setComparator(Class<?> effectiveDataClass, Comparator<?> comparator) {
		if (comparator == null) {
			comparators.remove(effectiveDataClass);
		} else {
			comparators.put(effectiveDataClass, comparator);
		}
	}

	/**
	 * Lookup order: a registered comparator for the exact class, then name order for Diagram
	 * types, then natural order for Comparable types, and otherwise comparison of toString values.
	 */
	protected Comparator<?> comparatorFor(Class<?> columnClass) {
		Comparator<?> comparator = comparators.get(columnClass);
		if (comparator != null) {
			return comparator;
		} else if (Diagram.class.isAssignableFrom(columnClass)) {
			return DIAGRAM_NAME_COMPARATOR;
		} else if (Comparable.class.isAssignableFrom(columnClass)) {
			return COMPARABLE_COMPARATOR;
		} else {
			return STRING_COMPARATOR;
		}
	}

	protected int modelRow(int row) {
		return rows[row].modelRowIndex;
	}

	@Override
	public Object getValueAt(int row, int column) {
		syncRows();
		return super.getValueAt(modelRow(row), column);
	}

	/**
	 * Reads by model index and skips the sort mapping; SortRow comparisons use this.
	 */
	public Object getRawValueAt(int row, int column) {
		return super.getValueAt(row, column);
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		// The value is written into the model row behind the view row, but the update event is
		// fired with the view row index.
		syncRows();
		int mr = modelRow(row);
		@SuppressWarnings("unchecked")
		Vector<Object> row2 = (Vector<Object>) dataVector.elementAt(mr);
		row2.setElementAt(value, column);
		fireTableCellUpdated(row, column);
	}

	protected SortRow[] rows;

	/**
	 * Swaps the model indices held at view positions mr and mr-1, so the row moves up one place in
	 * the view; positions below 1 are ignored.
	 */
	public void moveRowUp(int mr, Object[] list) {
		if (mr < 1) {
			return;
		}

		int otherMr = rows[mr].modelRowIndex;
		int mr2 = rows[mr-1].modelRowIndex;

		rows[mr].modelRowIndex = mr2;
		rows[mr-1].modelRowIndex = otherMr;
	}

	public void moveRowDown(int mr, Object[] list) {
		// The list length serves as the row count: negative positions and the last position leave
		// the order unchanged.
		if (mr < 0 || mr == list.length - 1) {
			return;
		}

		int otherMr = rows[mr].modelRowIndex;
		int mr2 = rows[mr+1].modelRowIndex;

		rows[mr].modelRowIndex = mr2;
		rows[mr+1].modelRowIndex = otherMr;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static final Comparator<Comparable<Object>> COMPARABLE_COMPARATOR = new Comparator() {
		public int compareComparables(Comparable<Object> o1, Comparable<Object> o2) {
			return o1.compareTo(o2);
		}

		@Override
		public int compare(Object o1, Object o2) {
			Comparable<Object> c1 = (Comparable<Object>) o1;
			Comparable<Object> c2 = (Comparable<Object>) o2;
			return compareComparables(c1, c2);
		};
	};

	public static final Comparator<Object> STRING_COMPARATOR = new Comparator<>() {
		@Override
		public int compare(Object o1, Object o2) {
			return o1.toString().compareTo(o2.toString());
		}
	};

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static final Comparator<Diagram> DIAGRAM_NAME_COMPARATOR = new Comparator() {
		public int compareDiagrams(Diagram o1, Diagram o2) {
			return o1.getName().compareTo(o2.getName());
		}

		@Override
		public int compare(Object o1, Object o2) {
			return compareDiagrams((Diagram) o1, (Diagram) o2);
		};
	};

	/**
	 * One view slot; modelRowIndex is the model row currently shown in that slot.
	 */
	protected class SortRow implements Comparable<Object> {
		protected int modelRowIndex;

		public SortRow(int mr) {
			modelRowIndex = mr;
		}

		public int compareTo(Object o) {
			ColumnSortState cs = columnSorts[sortColumn];
			int c = cs.column;
			Object v1 = getRawValueAt(modelRowIndex, c);
			Object v2 = getRawValueAt(((SortRow) o).modelRowIndex, c);
			int i = 0;

	        // Define null less than everything, except null.
	        if (v1 == null && v2 == null) {
	            i = 0;
	        } else if (v1 == null) {
	            i = -1;
	        } else if (v2 == null) {
	            i = 1;
	        } else {
				// When both values are non-null, they are compared with the comparator for the
				// column class, which is taken from the first row.
				i = comparatorFor(getColumnClass(c)).compare(Casts.cast(v1), Casts.cast(v2));
			}
			// For descending order the result is negated; a tie stays 0 either way. Arrays.sort on
			// objects is stable, so tied rows keep their previous relative order.
			if (i != 0) {
				if (cs.direction == DESCENDING) {
					i = -i;
				}
				return i;
			}
			return 0;
		}
	}

	protected static class ColumnSortState {
		   public ColumnSortState(int column, int direction) {
			    this.column = column;
			    this.direction = direction;
			  }

			  protected int column;
			  protected int direction;
	}

	/**
	 * Searches the view slots in order for the model row. The last slot is never compared and is
	 * returned whenever no earlier slot matches. Example: with rows [2,0,1], mr 0 gives 1 and mr 1
	 * gives 2.
	 */
	public int viewRowFor(int mr) {
		for (int i = 0; i < rows.length - 1; i++) {
			if (rows[i].modelRowIndex == mr) {
				return i;
			}
		}
		return rows.length - 1;
	}
}
