package app.ui.property;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

import net.dalvavo.emf.edit.provider.swing.TableSupport;

/**
 * Keeps a tree table filled: when the tree model loses its root (it was emptied), the tree is
 * filled again from the model through the table support.
 */
public class TreeListener implements TreeModelListener {

    private final TableSupport support;

    public TreeListener(TableSupport support) {
        this.support = support;
    }

    @Override
    public void treeStructureChanged(TreeModelEvent event) {
        Object source = event.getSource();
        if (source instanceof javax.swing.tree.TreeModel
                && ((javax.swing.tree.TreeModel) source).getRoot() == null) {
            support.refresh();
        }
    }

    @Override
    public void treeNodesChanged(TreeModelEvent event) {
    }

    @Override
    public void treeNodesInserted(TreeModelEvent event) {
    }

    @Override
    public void treeNodesRemoved(TreeModelEvent event) {
    }
}
