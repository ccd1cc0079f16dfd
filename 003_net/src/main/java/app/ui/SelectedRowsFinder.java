package app.ui;

import java.util.List;

import javax.swing.JTable;

import app.ui.property.ObjectTableModel;

/**
 * Reads the objects of the rows selected in a table.
 */
public final class SelectedRowsFinder {

	private SelectedRowsFinder() {
	}

	/**
	 * The objects of the selected rows, in the order of the rows.
	 */
	public static List<Object> find(JTable table) {
		return ObjectTableModel.getSelectedObjects(table);
	}
}
