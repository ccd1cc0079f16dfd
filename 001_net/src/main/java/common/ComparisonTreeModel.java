package common;

import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * The model of one of the two trees of a comparison; it finds the node matching a node of the
 * other tree.
 */
public interface ComparisonTreeModel extends TreeModel {

    /**
     * The path in this tree to the node that stands for the same element as the given node of the
     * other tree; null when this side has no such node.
     */
    TreePath findMirrorPath(Object element);
}
