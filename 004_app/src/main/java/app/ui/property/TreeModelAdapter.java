package app.ui.property;

import javax.swing.tree.TreePath;
import javax.swing.tree.TreeModel;

/**
 * A tree model that can tell where a model object is in the tree.
 */
public interface TreeModelAdapter extends TreeModel {

    /** The nodes from the root down to the node of the object; null when the object is not shown. */
    Object[] getPath(Object target);

    default Object[] getPathTo(Object target) {
        return getPath(target);
    }

    /** The tree path to the node of the object; null when the object is not shown. */
    default TreePath findPath(Object target) {
        Object[] path = getPath(target);
        return path == null ? null : new TreePath(path);
    }
}
