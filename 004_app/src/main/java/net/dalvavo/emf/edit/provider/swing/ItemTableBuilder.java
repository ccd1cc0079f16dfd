package net.dalvavo.emf.edit.provider.swing;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;
import javax.swing.table.TableStringConverter;

import org.eclipse.emf.edit.domain.EditingDomain;

import app.ui.property.CellContext;
import app.ui.property.ColumnSupport;
import app.ui.property.TableColumns;

/**
 * Builds a table that lists a given list of objects, one row each, with the columns described
 * by {@link TableColumns.Column}s. The columns give the values, texts, renderers and editors of
 * their cells; a column that is {@link ColumnSupport.Editable} takes the edited values.
 */
public final class ItemTableBuilder {

	private final EditingDomain domain;

	private Predicate<Object> filter = object -> true;

	private final List<Object> input = new ArrayList<>();

	private final List<TableColumns.Column> columns = new ArrayList<>();

	private ItemTableBuilder(EditingDomain domain) {
		this.domain = domain;
	}

	/** A builder of a table whose rows belong to the editing domain (may be null). */
	public static ItemTableBuilder forDomain(EditingDomain domain) {
		return new ItemTableBuilder(domain);
	}

	/** Only the objects of the input the filter accepts get a row. */
	public ItemTableBuilder filter(Predicate<Object> filter) {
		this.filter = filter == null ? object -> true : filter;
		return this;
	}

	/** The objects of the rows, in order. */
	public ItemTableBuilder input(Collection<?> objects) {
		input.clear();
		if (objects != null) {
			input.addAll(objects);
		}
		return this;
	}

	public ItemTableBuilder addColumn(TableColumns.Column column) {
		columns.add(column);
		return this;
	}

	/**
	 * Builds the table. It sorts by the columns that have a sort priority, the lowest priority
	 * first, each in its sort order.
	 */
	public JTable build() {
		List<Object> rows = new ArrayList<>();
		for (Object object : input) {
			if (filter.test(object)) {
				rows.add(object);
			}
		}
		Rows model = new Rows(rows);
		JTable table = new JTable(model);
		CellContext context = new CellContext(table, domain);
		model.context = context;
		TableRowSorter<Rows> sorter = new TableRowSorter<>(model);
		sorter.setStringConverter(new TableStringConverter() {
			@Override
			public String toString(TableModel m, int row, int column) {
				return columns.get(column).getText(context, model.getElementAt(row));
			}
		});
		List<TableColumns.Column> sorted = new ArrayList<>();
		for (int i = 0; i < columns.size(); i++) {
			TableColumns.Column column = columns.get(i);
			TableColumn tableColumn = table.getColumnModel().getColumn(i);
			tableColumn.setCellRenderer(column.rendererFor(context));
			TableCellEditor editor = column.editorFor(context);
			if (editor != null) {
				tableColumn.setCellEditor(editor);
			}
			if (column.getPreferredWidth() >= 0) {
				tableColumn.setPreferredWidth(column.getPreferredWidth());
			}
			model.editable[i] = editor != null && column instanceof ColumnSupport.Editable;
			if (column.getSortPriority() >= 0) {
				sorted.add(column);
			}
		}
		sorted.sort(Comparator.comparingInt(TableColumns.Column::getSortPriority));
		List<RowSorter.SortKey> keys = new ArrayList<>();
		for (TableColumns.Column column : sorted) {
			if (column.getSortOrder() != SortOrder.UNSORTED) {
				keys.add(new RowSorter.SortKey(columns.indexOf(column), column.getSortOrder()));
			}
		}
		sorter.setSortKeys(keys);
		table.setRowSorter(sorter);
		return table;
	}

	/** Takes the table off what it was built with: stops its editing and empties its rows. */
	public static void release(JTable table) {
		if (table == null) {
			return;
		}
		if (table.isEditing() && table.getCellEditor() != null) {
			table.getCellEditor().cancelCellEditing();
		}
		if (table.getModel() instanceof Rows) {
			((Rows) table.getModel()).clear();
		}
	}

	/**
	 * The rows: a cell holds the value its column gives for the row object, which the column's
	 * renderer shows; the rows sort by the texts the columns give.
	 */
	private final class Rows extends ElementTableModel {

		private static final long serialVersionUID = 1L;

		private final List<Object> objects;

		private CellContext context;

		private final boolean[] editable = new boolean[columns.size()];

		Rows(List<Object> objects) {
			super(0);
			this.objects = objects;
		}

		void clear() {
			objects.clear();
			fireTableDataChanged();
		}

		@Override
		public Object getElementAt(int row) {
			return row < 0 || row >= objects.size() ? null : objects.get(row);
		}

		@Override
		public int getRowCount() {
			return objects == null ? 0 : objects.size();
		}

		@Override
		public int getColumnCount() {
			return columns.size();
		}

		@Override
		public String getColumnName(int column) {
			return columns.get(column).getHeader();
		}

		@Override
		public Object getValueAt(int row, int column) {
			return columns.get(column).getValue(context, objects.get(row));
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			return editable[column];
		}

		@Override
		public void setValueAt(Object value, int row, int column) {
			TableColumns.Column c = columns.get(column);
			if (c instanceof ColumnSupport.Editable) {
				((ColumnSupport.Editable) c).setValue(context, objects.get(row), value);
				fireTableRowsUpdated(row, row);
			}
		}
	}
}
