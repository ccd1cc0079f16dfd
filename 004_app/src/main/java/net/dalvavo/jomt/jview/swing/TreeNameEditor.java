package net.dalvavo.jomt.jview.swing;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;

import net.dalvavo.golf.widget.SelectionModel;
import net.dalvavo.golf.widget.Widget;
import net.dalvavo.jomt.jview.StructureTreeSync;

import org.eclipse.emf.ecore.EObject;

/**
 * The structure tree as the element view the rename item edits names in: an element's name is
 * edited in place, in the element's node of the tree, through the tree's peer.
 */
public class TreeNameEditor extends SelectionModel implements Widget {

	private final TreeEditorPeer peer;

	public TreeNameEditor(TreeEditorPeer peer) {
		this.peer = peer;
	}

	/** True when the element has a node in the tree and the tree's editor takes it. */
	@Override
	public boolean canEdit(Object element) {
		Object node = nodeOf(element);
		return node != null && peer.isEditableFor(node);
	}

	/** Selects the element's node and starts editing its name. */
	@Override
	public void startEditing(Object element) {
		setValue(element);
		peer.editObject(nodeOf(element));
	}

	private Object nodeOf(Object element) {
		TreeModel model = ((JTree) peer.getComponent()).getModel();
		if (element instanceof EObject && model instanceof StructureTreeSync) {
			return ((StructureTreeSync) model).getNode((EObject) element);
		}
		return null;
	}
}
