package net.dalvavo.emf.edit.provider.swing;

import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.TransferHandler;

/**
 * Copies the selected rows of a table as text: one line per row, the cells of a row separated by
 * tabs, in the order the table shows its columns.
 */
public class TableTransferHandler extends TransferHandler {

	private static final long serialVersionUID = 1L;

	@Override
	public int getSourceActions(JComponent c) {
		return COPY;
	}

	@Override
	protected Transferable createTransferable(JComponent c) {
		if (!(c instanceof JTable)) {
			return null;
		}
		JTable table = (JTable) c;
		int[] rows = table.getSelectedRows();
		if (rows.length == 0) {
			return null;
		}
		StringBuilder text = new StringBuilder();
		for (int row : rows) {
			for (int column = 0; column < table.getColumnCount(); column++) {
				if (column > 0) {
					text.append('\t');
				}
				Object value = table.getValueAt(row, column);
				text.append(value == null ? "" : value.toString());
			}
			text.append('\n');
		}
		return new StringSelection(text.toString());
	}
}
