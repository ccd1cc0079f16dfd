/*
 * Renders ImageIcon cell values as a new centered label with no text, and passes every other value
 * to the default renderer, which draws selection and focus as usual.
 */
package app.ui;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Table cell renderer that shows {@link ImageIcon} values as centered icons.
 */
public class TableIconRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 3646635362599228884L;

	@Override
	public Component getTableCellRendererComponent(
		JTable table,
		Object value,
		boolean isSelected,
		boolean hasFocus,
		int row,
		int column) {

		if (value instanceof ImageIcon) {
			// A fresh, non-opaque label is created for each icon cell, so icon cells show no
			// selection background.
			JLabel label = new JLabel();
			label.setIcon((ImageIcon) value);
			label.setHorizontalAlignment(CENTER);
			return label;
		}

		return super
			.getTableCellRendererComponent(table, value, isSelected,
				hasFocus, row, column);
	}
}
