package app.ui;

import java.util.Collection;

/**
 * Adapter that lists the children of an object.
 */
public interface ChildProvider {

    /**
     * The children of the object of the given kind: the kind is a feature that holds them or a
     * class they are instances of.
     */
    Collection<?> getChildren(Object object, Object kind);
}
