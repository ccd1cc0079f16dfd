package net.dalvavo.emf.edit.provider.swing;

/**
 * The model of a table whose rows are read from a list, which can be read again; its rows stand
 * for the objects of the list, as the table tabs read them.
 */
public abstract class ListTableModel extends app.ui.property.ObjectTableModel {

	private static final long serialVersionUID = 1L;

	protected ListTableModel() {
		super();
	}

	/** Reads the rows again and tells the table. */
	@Override
	public abstract void refresh();
}
