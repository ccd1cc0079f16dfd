package net.dalvavo.emf.edit.provider.swing;

/**
 * The model of a table whose rows are read from a list, which can be read again.
 */
public abstract class ListTableModel extends ElementTableModel {

	private static final long serialVersionUID = 1L;

	protected ListTableModel() {
		super(0);
	}

	/** Reads the rows again and tells the table. */
	@Override
	public abstract void refresh();
}
