/*
 * Keeps a JTree's expansion in step with model changes. It records each path as it is expanded or
 * collapsed, and re-expands the recorded paths after a structure change at the root. On an
 * insertion it expands the parent, scrolls to the first new node and clears any other selection.
 * Like TreeEditCanceller it follows model swaps through the "model" property. dispose detaches all
 * three listeners, and disposeAll does this for every tracker on a tree.
 */
package net.dalvavo.jomt.jview.swing;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.eclipse.core.runtime.Assert;
import org.eclipse.emf.edit.provider.IDisposable;

public class TreeExpansionTracker implements PropertyChangeListener, TreeExpansionListener, TreeModelListener, IDisposable {
    protected final JTree tree;
    /**
     * Collapsing a parent removes only that path, so its expanded descendants stay recorded.
     */
    private final Set<TreePath> expandedPaths = new HashSet<>();

    public TreeExpansionTracker(final JTree tree) {
        // Eclipse's Assert throws at once on a null tree.
        Assert.isNotNull(tree, "tree");
        this.tree = tree;
        this.tree.addPropertyChangeListener(this);    // needed to install/remove listeners when the tree model changes
        this.tree.addTreeExpansionListener(this);
        final TreeModel model = tree.getModel();
        if (null != model) {
            model.addTreeModelListener(this);
        }
    }

    /**
     * Disposes every tracker registered as an expansion listener on the tree and reports whether
     * there was any; a null tree gives false. The listener array is a copy, so dispose removing
     * trackers does not disturb the loop.
     */
    public static boolean disposeAll(final JTree tree) {
        if (null != tree) {
            boolean result = false;
            for (final TreeExpansionListener l : tree.getTreeExpansionListeners()) {
                if (l instanceof TreeExpansionTracker) {
                    ((TreeExpansionTracker) l).dispose();
                    result = true;
                }

            }

            return result;
        }

        return false;
    }

    @Override
    public void dispose() {
        // Detaches from the current model only; an earlier model already lost the listener in
        // propertyChange.
        this.tree.removePropertyChangeListener(this);
        this.tree.removeTreeExpansionListener(this);
        final TreeModel model = this.tree.getModel();
        if (null != model) {
            model.removeTreeModelListener(this);
        }

    }

    @Override
    public void treeNodesChanged(TreeModelEvent e) {
        // No action
    }

    @Override
    public void treeNodesInserted(TreeModelEvent e) {
        // Only events of the tree's current model count; the parent is expanded so the new nodes
        // can be seen.
        if (this.tree.getModel() == e.getSource()) {
            this.tree.expandPath(e.getTreePath());
            // Example: inserting B and C under A scrolls to A/B and keeps the selection only if it
            // is exactly A/B; an event without children does no more than expand.
            if (e.getChildren().length > 0 && e.getChildren()[0] != null) {
                TreePath insertedPath = e.getTreePath().pathByAddingChild(e.getChildren()[0]);
                // Scroll to the first inserted node
                this.tree.scrollPathToVisible(insertedPath);
                // Drop a selection that is not the inserted node
                if (!insertedPath.equals(this.tree.getSelectionPath())) {
                    this.tree.clearSelection();
                }
            }
        }
    }

    @Override
    public void treeNodesRemoved(TreeModelEvent e) {
        // No action
    }

    @Override
    public void treeStructureChanged(TreeModelEvent e) {
        // Acts only for a change at the root, shown by no path or a one-element path; deeper
        // changes are left alone.
        if (null == e.getTreePath() || e.getTreePath().getPathCount() == 1) {
            // Copied and cleared first because expandPath can fire treeExpanded, which adds to the
            // set; iterating the set directly would change it during the loop.
            List<TreePath> pathNodes = new ArrayList<TreePath>(this.expandedPaths);
            this.expandedPaths.clear();
            for (final TreePath path : pathNodes) {
                this.tree.expandPath(path);
            }

        }
    }

    /**
     * The set relies on TreePath equality, so an equal path expanded again is stored once.
     */
    @Override
    public void treeExpanded(TreeExpansionEvent event) {
        this.expandedPaths.add(event.getPath());
    }

    @Override
    public void treeCollapsed(TreeExpansionEvent event) {
        this.expandedPaths.remove(event.getPath());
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

}
