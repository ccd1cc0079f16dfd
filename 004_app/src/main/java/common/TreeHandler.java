package common;

import javax.swing.tree.TreePath;

/**
 * Gives the tree structure of the objects a tree view shows.
 */
public interface TreeHandler {

    /**
     * @return the parent of the object in the tree, or null for the root
     */
    Object getParent(Object object);

    /**
     * @return the index of the child among the parent's children, or -1 when it is not one
     */
    int getIndexOfChild(Object parent, Object child);

    /**
     * @return the path from the root to the object
     */
    TreePath getTreePath(Object object);
}
