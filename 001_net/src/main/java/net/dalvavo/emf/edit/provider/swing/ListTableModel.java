package net.dalvavo.emf.edit.provider.swing;

import javax.swing.table.AbstractTableModel;

/**
 * The model of a table whose rows are read from a list, which can be read again.
 */
public abstract class ListTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	/** Reads the rows again and tells the table. */
	public abstract void refresh();
}
