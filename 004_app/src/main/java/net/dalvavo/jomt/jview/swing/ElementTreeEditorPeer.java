/*
 * Adapts an ElementTreeView's tree to the list-widget peer interface used for element properties.
 * Most size and row queries return fixed numbers. Several setters are used to drive the tree
 * instead: setColumnCount expands a row, setMinWidth selects row 1, and setMaxWidth sets the label
 * mode. The remaining methods select the node that holds a given model element, or start, cancel
 * or stop an edit on it, and find that node through the tree's StructureTreeSync model.
 */
package net.dalvavo.jomt.jview.swing;

import app.ui.property.ListWidgetPeer;

import javax.swing.tree.TreePath;

import net.dalvavo.jmodel.FrameModel;
import net.dalvavo.jmodel.MMTopicPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jomt.jview.ElementPropertyView;
import net.dalvavo.jomt.jview.ElementTreeView;
import net.dalvavo.jomt.jview.ModelTreeNode;
import net.dalvavo.jomt.jview.StructureTree;
import net.dalvavo.jomt.jview.StructureTreeSync;

import org.eclipse.uml2.uml.Element;

public class ElementTreeEditorPeer extends ListWidgetPeer implements
		ElementPropertyView {

	public ElementTreeEditorPeer(ElementTreeView tree) {
		super(tree);
	}

	@Override
	public int getSpacing() {
		return 1;
	}

	@Override
	public void setSpacing(int value) {

	}

	public Object getValueAt(int row, int col) {
		return null;
	}

	public int getDefaultRow() {

		return 0;
	}

	public int getEditingRow() {
		return 0;
	}

	@Override
	public int getRowCount() {

		return 0;
	}

	@Override
	public int getColumnCount() {
		// Two columns are reported whatever the tree holds.
		return 2;
	}

	@Override
	public void setRowCount(int value) {
	}

	@Override
	public void setColumnCount(int row) {
		((ElementTreeView) component).getTree().expandRow(row);
	}

	@Override
	public void setEditable(boolean flag) {

	}

	@Override
	public void setMinWidth(int col) {
		// Ignores col and always selects the path at row 1. When the tree has fewer than two
		// visible rows, getPathForRow gives null, which clears the selection.
		TreePath path = ((ElementTreeView) component).getTree()
				.getPathForRow(1);
		((ElementTreeView) component).getTree().setSelectionPath(path);
	}

	@Override
	public void setModelElement(Element me) {
		// Editing is cancelled only when the selected node wraps a FrameModel whose element is the
		// same object as me, compared by identity. With no selection nothing happens, and a null
		// me also matches a selected node that holds no such element.
		Element m = null;
		TreePath path = ((ElementTreeView) component).getTree()
				.getSelectionPath();
		if (path != null) {
			if (path.getLastPathComponent() instanceof ModelTreeNode) {
				ModelTreeNode n = (ModelTreeNode) path.getLastPathComponent();
				if (n.getUserObject() instanceof FrameModel) {
					FrameModel f = (FrameModel) n
							.getUserObject();
					if (f.getElement() instanceof Element) {
						m = (Element) f.getElement();
					}
				}
			}
			if (m == me) {
				((ElementTreeView) component).getTree().cancelEditing();
			}
		}
	}

	@Override
	public void refresh() {
		((StructureTree) component).cancelEditing();
	}

	@Override
	public int getMinWidth() {
		return 0;
	}

	@Override
	public int getMinHeight() {
		return 1;
	}

	@Override
	public int getMaxHeight() {
		return 2;
	}

	@Override
	public void setMaxWidth(int px) {
		((StructureTree) component).setLabelMode(px);
	}

	@Override
	public void reset() {
		((StructureTree) component).stopEditing();
	}

	@Override
	public void setValue(Object object) {
		StructureTree tree = (StructureTree) component;

		ModelTreeNode node = null;
		// Only Element and MMTopicPresentation are looked up. Any other object, or one with no
		// node in the tree, leaves the selection as it is.
		if (object instanceof Element) {
			node = ((StructureTreeSync) tree.getModel())
					.getNode((Element) object);
		} else if (object instanceof MMTopicPresentation) {
			node = ((StructureTreeSync) tree.getModel())
					.getNode((Presentation) object);
		}

		if (node == null) {
			return;
		}

		TreePath path = new TreePath(node.getPath());
		// Clearing first makes the next call fire a selection change even when the same path was
		// already selected.
		tree.setSelectionPath(null);
		tree.setSelectionPath(path);
		tree.scrollPathToVisible(path);
	}

	@Override
	public void setOwnerElement(Element me) {
		StructureTree tree = (StructureTree) component;

		ModelTreeNode node = ((StructureTreeSync) tree.getModel())
				.getNode(me);
		if (node == null) {
			return;
		}

		TreePath path = new TreePath(node.getPath());
		// Editing is switched on first, because startEditingAtPath does nothing on a tree that
		// isn't editable.
		tree.setEditable(true);
		tree.startEditingAtPath(path);
	}
}
