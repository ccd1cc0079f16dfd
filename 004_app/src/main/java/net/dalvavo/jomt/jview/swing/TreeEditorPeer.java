/*
 * Drives a StructureTree through the tree-view peer interface: row height, expansion, selection,
 * and starting, cancelling or finishing in-place edits. Several interface methods map onto
 * StructureTree settings with other names. getLeadRow and setLeadRow read and write the expand
 * mode, scrollToRow sets the expand level, and editRow sets the label mode. Model objects are
 * found through the tree's model, either by node lookup in a StructureTreeSync or by path in a
 * TreeModelAdapter.
 */
package net.dalvavo.jomt.jview.swing;

import app.ui.property.TreeModelAdapter;
import app.ui.property.TreeWidgetPeer;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import net.dalvavo.jmodel.FrameModel;
import net.dalvavo.jmodel.MMTopicPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jomt.jview.ModelTreeNode;
import net.dalvavo.jomt.jview.StructureTree;
import net.dalvavo.jomt.jview.StructureTreeSync;
import net.dalvavo.jomt.jview.TreeViewPeer;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Element;

public class TreeEditorPeer extends TreeWidgetPeer implements TreeViewPeer {

	/** The room added to the font height of each row; 0 lets the renderer size the rows. */
	private int spacing;

	public TreeEditorPeer(StructureTree tree) {
		super(tree);
	}

	@Override
	public int getSpacing() {
		return spacing;
	}

	@Override
	public void setSpacing(int spacing) {
		this.spacing = spacing;
		StructureTree tree = (StructureTree) component;
		// Example: a font height of 15 and spacing 4 give rows 19 pixels high. A negative spacing
		// is stored but sets the height to 0, the same as 0.
		tree.setRowHeight(spacing > 0 ? tree.getFontMetrics(tree.getFont()).getHeight() + spacing : 0);
	}

	@Override
	public int getRowCount() {
		return ((StructureTree) component).getRowCount();
	}

	@Override
	public int getSelectionMode() {
		// Always reports single selection, whatever the tree's selection model is set to.
		return TreeSelectionModel.SINGLE_TREE_SELECTION;
	}

	@Override
	public int getLeadRow() {
		return ((StructureTree) component).getExpandMode();
	}

	@Override
	public void setLeadRow(int row) {
		((StructureTree) component).setExpandMode(row);
	}

	@Override
	public int getRowModeDefault() {
		return 0;
	}

	public int getRowModeExtended() {
		return 2;
	}

	public void scrollToRow(int row) {
		((StructureTree) component).setExpandLevel(row);
	}

	@Override
	public void expandRowAt(int col) {
		((StructureTree) component).expandRow(col);
	}

	@Override
	public void setEditingEnabled(boolean flag) {
		((StructureTree) component).setEditOnInsert(flag);
	}

	public void selectRow(int row) {
		TreePath path = ((StructureTree) component).getPathForRow(row);
		((StructureTree) component).setSelectionPath(path);
	}

	@Override
	public void cancelEditingOf(EObject modelElement) {
		// The edit is cancelled only if the selected node's FrameModel holds the same object,
		// compared by identity. With no selection nothing happens, and a null modelElement also
		// matches a node that holds no such element.
		EObject m = null;
		TreePath path = ((StructureTree) component).getSelectionPath();
		if (path != null) {
			if (path.getLastPathComponent() instanceof ModelTreeNode) {
				ModelTreeNode n = (ModelTreeNode) path.getLastPathComponent();
				if (n.getUserObject() instanceof FrameModel) {
					FrameModel f = (FrameModel) n.getUserObject();
					if (f.getElement() instanceof EObject) {
						m = f.getElement();
					}
				}
			}
			if (m == modelElement) {
				((StructureTree) component).cancelEditing();
			}
		}
	}

	public void abortEdit() {
		((StructureTree) component).cancelEditing();
	}

	/**
	 * Mode numbers are none 0, single 1 and multi 2; the default mode equals none, and the
	 * extended mode equals multi.
	 */
	public int getRowModeNone() {
		return 0;
	}

	public int getRowModeSingle() {
		return 1;
	}

	public int getRowModeMulti() {
		return 2;
	}

	public void editRow(int row) {
		((StructureTree) component).setLabelMode(row);
	}

	@Override
	public void finishEditing() {
		((StructureTree) component).stopEditing();
	}

	@Deprecated
	public void selectNodeFor(Object object) {
		StructureTree tree = (StructureTree) component;
		ModelTreeNode node = null;

		// Only a DefaultTreeModel is handled, and the casts below also need it to be a
		// StructureTreeSync. Element is tested before the general EObject case because every UML
		// Element is also an EObject.
		if (!(tree.getModel() instanceof DefaultTreeModel)) {
			return;
		}

		if (object instanceof Element) {
			node = ((StructureTreeSync) tree.getModel())
					.getNode((Element) object);
		} else if (object instanceof MMTopicPresentation) {
			node = ((StructureTreeSync) tree.getModel())
					.getNode((Presentation) object);
		} else if (object instanceof EObject) {
			node = ((StructureTreeSync) tree.getModel())
					.getNode((EObject) object);
		}

		if (node == null) {
			return;
		}

		selectAndScroll(tree, node);
	}

	private void selectAndScroll(StructureTree tree, ModelTreeNode node) {
		TreePath path = new TreePath(node.getPath());
		// Clearing first makes the next call fire a change even if the path was already selected.
		tree.setSelectionPath(null);
		tree.setSelectionPath(path);
		tree.scrollPathToVisible(path);
	}

	@Override
	public void editObject(Object data) {
		StructureTree tree = (StructureTree) component;

		TreeModel model = tree.getModel();
		// Only a TreeModelAdapter can map data to a path, and any other model throws
		// UnsupportedOperationException. Data with no path is ignored.
		if (!(model instanceof TreeModelAdapter)) {
			throw new UnsupportedOperationException();
		}

		TreePath path = ((TreeModelAdapter) model).findPath(data);
		if (path != null) {
			tree.setEditable(true);
			tree.setSelectionPath(path);
			tree.startEditingAtPath(path);
		}
	}

	public boolean isEditableFor(Object data) {
		StructureTree tree = (StructureTree) component;
		
		TreeModel model = tree.getModel();
		if (!(model instanceof TreeModelAdapter)) {
			throw new UnsupportedOperationException();
		}
		
		TreePath path = ((TreeModelAdapter) model).findPath(data);
		if (path==null) {
			return false;
		}
		
		// The cell editor is asked with a null event while the target path is selected. The
		// earlier selection, possibly null, is restored afterwards, but the tree is left editable.
		TreePath selected = tree.getSelectionPath();
		tree.setEditable(true);
		tree.setSelectionPath(path);
		boolean editable = tree.getCellEditor().isCellEditable(null);
		tree.setSelectionPath(selected);
		return editable;
	}
}
