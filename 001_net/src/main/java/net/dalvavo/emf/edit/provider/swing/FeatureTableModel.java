package net.dalvavo.emf.edit.provider.swing;

/**
 * The model of a table whose rows are read from an input object, such as the values of a feature
 * of a model element; the input can be changed and the rows read again.
 */
public abstract class FeatureTableModel extends ItemTableModel {

	private static final long serialVersionUID = 1L;

	/** The object the rows are read from; the rows are read again by {@link #reload()}. */
	public abstract void setInput(Object input);

	/** The same as {@link #refresh()}. */
	public void reload() {
		refresh();
	}
}
