package app.ui.property;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import net.dalvavo.golf.widget.SelectionResult;

/**
 * Reads the selections of the trees of views.
 */
public final class TreeHolder {

    private TreeHolder() {
    }

    /**
     * The objects of the nodes selected in the tree: the user object of a plain tree node, else
     * the node itself.
     */
    public static SelectionResult selectionOf(JTree tree) {
        List<Object> objects = new ArrayList<Object>();
        TreePath[] paths = tree.getSelectionPaths();
        if (paths != null) {
            for (TreePath path : paths) {
                Object node = path.getLastPathComponent();
                objects.add(node instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) node).getUserObject() : node);
            }
        }
        return new SelectionResult(objects);
    }
}
