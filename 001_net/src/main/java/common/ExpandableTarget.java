package common;

/**
 * A diagram item that is shown only while its owner is expanded; hidden, it cannot be hit.
 */
public interface ExpandableTarget {

    boolean isVisible();
}
