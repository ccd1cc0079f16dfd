package common;

/**
 * The view of a message end that competes for hits with the other ends at the same point: of
 * several such ends, only one focused or selected end is hit.
 */
public interface HitTarget {

    /** Whether the end has the focus. */
    boolean isFocused();
}
