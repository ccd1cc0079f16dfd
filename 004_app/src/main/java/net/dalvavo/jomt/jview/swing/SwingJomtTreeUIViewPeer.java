/*
 * Connects a JTree-based structure tree to the model view. configureTree styles the tree and
 * allows discontiguous multiple selection, and setSelection copies a Selection onto the tree
 * widget. getSelectedModels unwraps the selected nodes into model objects, and
 * startEditingSelected edits the selected node. remove detaches the current diagram tree model
 * from the view's model and from the tree before it unbinds the peer; component is null
 * afterwards.
 */
package net.dalvavo.jomt.jview.swing;

import app.ui.property.ColorScheme;
import net.dalvavo.jomt.jview.ErrorLogger;
import app.ui.property.Themes;
import app.ui.property.TreeModelAdapter;
import app.ui.property.TreeUIBase;
import app.ui.property.TreeWidgetPeer;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import net.dalvavo.golf.widget.Selection;
import net.dalvavo.golf.widget.TreeWidget;
import net.dalvavo.jomt.jview.AbstractDiagramTreeModel;
import net.dalvavo.jomt.jview.ModelView;
import net.dalvavo.jomt.jview.StructureTree;
import net.dalvavo.jomt.jview.TreeUIViewPeer;

/**
 * UI implementation of ModelView.
 */
public class SwingJomtTreeUIViewPeer extends TreeUIBase implements TreeUIViewPeer {

	@Override
	public void configureTree(TreeWidget treeWidget) {
		JTree tree = (JTree) ((TreeWidgetPeer) treeWidget).getComponent();

		tree.setShowsRootHandles(true);

		DefaultTreeCellRenderer renderer = (DefaultTreeCellRenderer) tree.getCellRenderer();

		// The tree's background comes from the look and feel, while unselected cells are painted
		// in the current theme's tree background.
		tree.setBackground(UIManager.getColor("Tree.background"));
		renderer.setBackgroundNonSelectionColor(Themes.current().getTreeBackground());

		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
	}

	/**
	 * Keeps the selection and marks the nodes of its elements in the tree, the last one as the lead
	 * (Show In Structure Tree hands on an element's children and then the element).
	 */
	@Override
	public void setSelection(Selection selection) {
		super.setSelection(selection);
		if (widget instanceof TreeWidget) {
			TreeWidget tree = (TreeWidget) widget;
			// Clearing first drops nodes that were selected before but are not part of the new
			// selection.
			tree.clearSelection();
			for (Object item : getSelection().getItems()) {
				tree.addToSelection(item);
			}
		}
	}

	@Override
	public Object[] getSelectedModels() {
		if (!(component instanceof JTree)) {
			return null;
		}

		List models = new ArrayList();
		TreePath[] paths = ((JTree) component).getSelectionPaths();
		if (paths == null) {
			return null;
		}
		for (int i = 0; i < paths.length; i++) {
			// A DefaultMutableTreeNode yields its user object, and any other node is returned as
			// it is. The result is null when nothing is selected.
			if (!(paths[i].getLastPathComponent() instanceof DefaultMutableTreeNode)) {
				models.add(paths[i].getLastPathComponent());
			}
			else {
				models.add(((DefaultMutableTreeNode)paths[i].getLastPathComponent()).getUserObject());
			}
		}

		Object[] elements = models.toArray();
		return elements;
	}

	public void focusLost(FocusEvent e) {
		((ModelView) view).focusLost(e);
	}

	@Override
	public void remove() {
		ModelView tree = (ModelView) this.view;
		StructureTree jTree = (StructureTree) this.component;

		AbstractDiagramTreeModel treeModel = null;

		// Only a current view that is an AbstractDiagramTreeModel is unhooked: it is removed from
		// the model, detached from documentName changes and from the tree's listeners, and then
		// emptied.
		if (tree.getCurrentView() instanceof AbstractDiagramTreeModel) {
			treeModel = (AbstractDiagramTreeModel) tree.getCurrentView();
			tree.getModel().removeTreeModel(treeModel);
			tree.getModel().removePropertyChangeListener("documentName", treeModel);
			treeModel.removeTreeModelListener(jTree);
			treeModel.clear();
		}

		// The view's current tree model is cleared in every case, even when it was of another
		// type.
		tree.setCurrentView((TreeModelAdapter)null);

		if (jTree != null) {
			jTree.remove();
			jTree.removeAll();
			jTree.removeNotify();
		}

		unbind();
		this.component = null;
	}

	public Component getComponent() {
		return component;
	}

	@Override
	public void startEditingSelected() {
		JTree tree = (JTree)component;

		// A selection is required: with none, path is null and getLastPathComponent throws
		// NullPointerException.
		TreePath path = tree.getSelectionPath();
		Object un = path.getLastPathComponent();
		if (tree.getModel().getRoot() == un) {
			ErrorLogger.beep();
			return;
		}

		// makeVisible expands the node's ancestors so the edited row is shown. setEditable(true)
		// is needed because startEditingAtPath does nothing on a tree that isn't editable.
		tree.makeVisible(path);
		tree.setEditable(true);
		tree.startEditingAtPath(path);
	}
}
