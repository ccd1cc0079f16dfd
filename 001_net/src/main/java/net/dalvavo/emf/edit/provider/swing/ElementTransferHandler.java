/*
 * Builds the text handed over when table rows are dragged or copied: each selected row, in view
 * order, gives its element (through ElementTableModel when the table uses one, else the first
 * column) and that element's name, one line each.
 */
package net.dalvavo.emf.edit.provider.swing;

import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.JTable;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * Copies the model elements of the selected rows of a table as text: the name of each row's
 * element (the value of its first column), one per line.
 */
public class ElementTransferHandler extends TableTransferHandler {

	private static final long serialVersionUID = 1L;

	@Override
	protected Transferable createTransferable(JComponent c) {
		if (!(c instanceof JTable)) {
			return null;
		}
		JTable table = (JTable) c;
		int[] rows = table.getSelectedRows();
		// With no selected row or no column, null is returned and nothing is transferred.
		if (rows.length == 0 || table.getColumnCount() == 0) {
			return null;
		}
		StringBuilder text = new StringBuilder();
		for (int row : rows) {
			// Selected indexes are view indexes, so converting them keeps the right element when
			// the table is sorted or filtered.
			int modelRow = table.convertRowIndexToModel(row);
			Object element = table.getModel() instanceof ElementTableModel
					? ((ElementTableModel) table.getModel()).getElementAt(modelRow)
					: table.getModel().getValueAt(modelRow, 0);
			text.append(nameOf(element)).append('\n');
		}
		return new StringSelection(text.toString());
	}

	private static String nameOf(Object element) {
		if (element instanceof EObject) {
			EObject eObject = (EObject) element;
			// An EObject without a "name" feature, or with a null name, gives an empty line rather
			// than its toString.
			EStructuralFeature name = eObject.eClass().getEStructuralFeature("name");
			Object value = name == null ? null : eObject.eGet(name);
			return value == null ? "" : value.toString();
		}
		return element == null ? "" : element.toString();
	}
}
