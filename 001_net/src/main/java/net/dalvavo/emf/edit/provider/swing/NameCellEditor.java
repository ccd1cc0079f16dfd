package net.dalvavo.emf.edit.provider.swing;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;

/**
 * The editor of the name of a tree or table row: a text field that commits the name on a single
 * click away or on Enter.
 */
public class NameCellEditor extends DefaultCellEditor {

	private static final long serialVersionUID = 1L;

	public NameCellEditor() {
		super(new JTextField());
		setClickCountToStart(2);
	}
}
