package net.dalvavo.jomt.jview;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * The tree model of the alias view: it starts with an empty root, and the table built over it
 * fills it with the project's model elements.
 */
public class AliasTableModel extends DefaultTreeModel {

	private static final long serialVersionUID = 1L;

	public AliasTableModel() {
		super(new DefaultMutableTreeNode());
	}
}
