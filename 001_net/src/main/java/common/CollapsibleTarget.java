package common;

/**
 * A diagram item that is shown only while its owner is not collapsed; hidden, it cannot be hit.
 */
public interface CollapsibleTarget {

    boolean isVisible();
}
