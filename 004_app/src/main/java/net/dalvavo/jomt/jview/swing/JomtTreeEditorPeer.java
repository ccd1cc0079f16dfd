/*
 * Connects an ElementTreeView to the model tree. configureTree sets root handles and an editing
 * client property, and getSelectedModels reports the selected tree nodes. startEditingSelected
 * begins editing the selected row, and remove detaches the view's handler, empties the component
 * and unbinds the peer.
 */
package net.dalvavo.jomt.jview.swing;

import net.dalvavo.jomt.jview.ErrorLogger;
import app.ui.property.ListWidgetPeer;
import app.ui.property.TreeEditorBase;
import common.TreeHandler;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

import net.dalvavo.golf.widget.ListWidget;
import net.dalvavo.jomt.jview.ElementTreeView;
import net.dalvavo.jomt.jview.ModelTree;
import net.dalvavo.jomt.jview.ModelTreeView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * UI implementation of ModelTreeView.
 */
public class JomtTreeEditorPeer extends TreeEditorBase implements ModelTree {
	private static final Logger logger = LoggerFactory.getLogger(JomtTreeEditorPeer.class);

	@Override
	public void configureTree(ListWidget listWidget) {
		ElementTreeView treeView = (ElementTreeView) ((ListWidgetPeer) listWidget).getComponent();
		treeView.getTree().setShowsRootHandles(true);
		treeView.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
	}

	@Override
	public Object[] getSelectedModels() {
		if (!(component instanceof ElementTreeView)) {
			return null;
		}

		List models = new ArrayList();
		// Returns the nodes themselves, not their user objects. The result is null rather than an
		// empty array when nothing is selected or the component is not an ElementTreeView.
		TreePath[] paths = ((ElementTreeView) component).getTree().getSelectionPaths();
		if (paths == null) {
			return null;
		}
		for (int i = 0; i < paths.length; i++) {
			models.add(paths[i].getLastPathComponent());
		}

		Object[] elements = models.toArray();
		return elements;
	}

	public void focusLost(FocusEvent e) {
		((ModelTreeView) view).focusLost(e);
	}

	@Override
	public void remove() {
		ModelTreeView tree = (ModelTreeView) this.view;
		ElementTreeView treeView = (ElementTreeView) this.component;

		if (tree != null) {
			// The handler is cleared before the component is torn down. component is set to null
			// last, so any later call that uses it fails.
			tree.setHandler((TreeHandler) null);
		}

		if (treeView != null) {
			treeView.removeAll();
			treeView.removeNotify();
		}

		unbind();
		this.component = null;
	}

	public Component getComponent() {
		return component;
	}

	@Override
	public void startEditingSelected() {
		ElementTreeView treeView = (ElementTreeView)component;
		JTree tree = treeView.getTree();

		// A selection is required: with none, path is null and getLastPathComponent throws
		// NullPointerException.
		TreePath path = tree.getSelectionPath();
		Object un = path.getLastPathComponent();
		// The root cannot be edited, so the user hears a beep instead.
		if (tree.getModel().getRoot() == un) {
			ErrorLogger.beep();
			return;
		}

		// The tree row of the selection is used as the view's row, and editing starts in column 0.
		int row = tree.getRowForPath(path);
		treeView.editCellAt(row, 0);
	}
}
