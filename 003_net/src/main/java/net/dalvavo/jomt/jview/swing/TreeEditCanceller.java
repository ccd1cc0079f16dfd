/*
 * Cancels in-place editing in a JTree when the model changes under the editor. A change to the
 * node being edited, or any insertion or removal, stops the edit, while structure changes leave
 * it. Through the tree's "model" property it moves its model listener to each new model, so it
 * always hears the current one.
 */
package net.dalvavo.jomt.jview.swing;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.Objects;

import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class TreeEditCanceller implements PropertyChangeListener, TreeModelListener {
    protected final JTree tree;

    public TreeEditCanceller(final JTree tree) {
        // A null tree fails at once with a NullPointerException naming "tree".
        this.tree = Objects.requireNonNull(tree, "tree");
        this.tree.addPropertyChangeListener(this);    // needed to install/remove listeners when the tree model changes
        final TreeModel model = tree.getModel();
        if (null != model) {
            model.addTreeModelListener(this);
        }

    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Moves the listener from the old model to the new one; a side that is null or not a
        // TreeModel is skipped.
        if (evt.getSource() == this.tree && "model".equals(evt.getPropertyName())) {
            final Object oldValue = evt.getOldValue();
            if (oldValue instanceof TreeModel) {
                ((TreeModel) oldValue).removeTreeModelListener(this);
            }
            final Object newValue = evt.getNewValue();
            if (newValue instanceof TreeModel) {
                ((TreeModel) newValue).addTreeModelListener(this);
            }
        }
    }

    @Override
    public void treeNodesChanged(TreeModelEvent e) {
        // Events from a model the tree no longer uses are ignored.
        if (e.getSource() == this.tree.getModel()) {
            final TreePath editingPath = this.tree.getUI().getEditingPath(this.tree);
            final Object[] children = e.getChildren();
            // editingPath is null when nothing is being edited, and children can be null. Only the
            // edited node itself counts, so a change to a sibling keeps the edit.
            if (null != editingPath && null != children && Arrays.asList(children).contains(editingPath.getLastPathComponent())) {
                // the node that is currently being edited was changed by the model
                this.tree.cancelEditing();
            }
        }
    }

    /**
     * Any insertion cancels the edit wherever it happens in the tree.
     */
    @Override
    public void treeNodesInserted(TreeModelEvent e) {
        if (e.getSource() == this.tree.getModel()) {
            this.tree.cancelEditing();
        }

    }

    @Override
    public void treeNodesRemoved(TreeModelEvent e) {
        // Any removal cancels the edit wherever it happens in the tree.
        if (e.getSource() == this.tree.getModel()) {
            this.tree.cancelEditing();
        }

    }

    @Override
    public void treeStructureChanged(TreeModelEvent e) {
        // No action
    }

}
