package app.ui;

import org.eclipse.emf.common.util.TreeIterator;

/**
 * A view that shows its content as a tree.
 */
public interface TreeContainer {

    /**
     * Iterates the node shown for the object and everything below it, the object first.
     */
    TreeIterator<?> iterateTree(Object root);
}
