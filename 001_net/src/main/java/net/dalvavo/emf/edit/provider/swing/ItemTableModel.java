package net.dalvavo.emf.edit.provider.swing;

import app.ui.PropertySourceProvider;

/**
 * The model of a table whose rows are objects; the property source provider, when there is one,
 * gives the editable properties of each row's object.
 */
public abstract class ItemTableModel extends ListTableModel {

	private static final long serialVersionUID = 1L;

	private transient PropertySourceProvider propertySourceProvider;

	/** The object of the row, by its index in the model. */
	public abstract Object getRowObject(int row);

	public PropertySourceProvider getPropertySourceProvider() {
		return propertySourceProvider;
	}

	public void setPropertySourceProvider(PropertySourceProvider propertySourceProvider) {
		this.propertySourceProvider = propertySourceProvider;
	}
}
