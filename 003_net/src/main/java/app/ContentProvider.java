package app;

import app.ui.Viewer;

import java.util.Collection;

/**
 * Gives a tree viewer its content: the elements of its input and, for each element, its
 * children and parent.
 */
public interface ContentProvider {

    /**
     * Told when the viewer shows another input; a provider drops what it kept of the old one.
     */
    void inputChanged(Viewer viewer, Object oldInput, Object newInput);

    /**
     * The top-level elements shown for the input.
     */
    Collection<?> getElements(Object input);

    Collection<?> getChildren(Object element);

    /**
     * The parent of the element, or null when it is not known.
     */
    Object getParent(Object element);

    boolean hasChildren(Object element);

    /**
     * Releases what the provider holds when the viewer goes away.
     */
    void dispose();
}
