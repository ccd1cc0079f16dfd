package common;

import java.util.Collection;

/**
 * Adds content to the items of a tree: for a parent it applies to, the objects shown under it.
 */
public interface Decorator {

    /**
     * @return true when the decorator adds content under the object
     */
    boolean appliesTo(Object parent);

    /**
     * @return the objects shown under the parent; empty when it adds none
     */
    Collection<?> getChildren(Object parent);
}
