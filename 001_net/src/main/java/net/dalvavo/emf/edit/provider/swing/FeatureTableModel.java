package net.dalvavo.emf.edit.provider.swing;

/**
 * The model of a table whose rows are read from an input object, such as the values of a feature
 * of a model element: {@link #setInput(Object)} changes the input, {@link #reload()} reads the rows
 * again.
 */
public abstract class FeatureTableModel extends ItemTableModel {

	private static final long serialVersionUID = 1L;
}
