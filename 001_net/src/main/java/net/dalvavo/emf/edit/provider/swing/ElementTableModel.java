package net.dalvavo.emf.edit.provider.swing;

import javax.swing.table.DefaultTableModel;

/**
 * A table model whose rows stand for model elements: the first column of each row holds the
 * element itself, the other columns values shown for it. A model built over an input object lists
 * what the input holds; {@link #refresh()} and {@link #reload()} read the rows again.
 */
public class ElementTableModel extends DefaultTableModel {

	private static final long serialVersionUID = 1L;

	private Object input;

	private int selectedRow = -1;

	/**
	 * A model with the given number of empty rows and no columns yet.
	 */
	public ElementTableModel(int rowCount) {
		super(rowCount, 0);
	}

	/**
	 * The element shown in the row: the value of the first column.
	 */
	public Object getElementAt(int row) {
		if (row < 0 || row >= getRowCount() || getColumnCount() == 0) {
			return null;
		}
		return getValueAt(row, 0);
	}

	/**
	 * The object whose contents the rows list.
	 */
	public Object getInput() {
		return input;
	}

	public void setInput(Object input) {
		this.input = input;
	}

	/**
	 * Tells the listeners that the rows may have changed, so the table reads them again.
	 */
	public void refresh() {
		fireTableDataChanged();
	}

	/**
	 * Reads the rows again after the input's contents changed.
	 */
	public void reload() {
		refresh();
	}

	/**
	 * Marks the row as the one to show selected and has it redrawn.
	 */
	public void selectRow(int row) {
		int old = selectedRow;
		selectedRow = row;
		if (old >= 0 && old < getRowCount()) {
			fireTableRowsUpdated(old, old);
		}
		if (row >= 0 && row < getRowCount()) {
			fireTableRowsUpdated(row, row);
		}
	}
}
