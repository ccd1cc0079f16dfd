package common;

/**
 * Told when a view's root is cleared, so what was shown over it (such as a hover button) is
 * dropped.
 */
@FunctionalInterface
public interface ClearListener {

    /** The source is the cleared root. */
    void cleared(Object source);
}
