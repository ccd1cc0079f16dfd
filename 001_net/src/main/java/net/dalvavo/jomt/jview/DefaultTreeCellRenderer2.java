package net.dalvavo.jomt.jview;

import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The tree of a project view. It listens to its model: changed nodes are repainted, and after a
 * change of the structure the root is expanded again. Subclasses change the text shown for a
 * node through {@link #convertValueToText}.
 */
public class DefaultTreeCellRenderer2 extends JTree implements TreeModelListener {

    private static final long serialVersionUID = 1L;

    public DefaultTreeCellRenderer2() {
        super(new DefaultTreeModel(new DefaultMutableTreeNode()));
        setRootVisible(true);
        setShowsRootHandles(true);
    }

    @Override
    public void treeNodesChanged(TreeModelEvent e) {
        repaint();
    }

    @Override
    public void treeNodesInserted(TreeModelEvent e) {
        expandParent(e);
        repaint();
    }

    @Override
    public void treeNodesRemoved(TreeModelEvent e) {
        repaint();
    }

    @Override
    public void treeStructureChanged(TreeModelEvent e) {
        Object root = getModel() == null ? null : getModel().getRoot();
        if (root != null) {
            expandPath(new TreePath(root));
        }
        repaint();
    }

    private void expandParent(TreeModelEvent e) {
        TreePath parent = e.getTreePath();
        if (parent != null) {
            expandPath(parent);
        }
    }
}
