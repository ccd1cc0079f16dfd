package common;

/**
 * A drag constraint: the dragged items snap to the edges and centres of nearby items.
 * Constraints are compared by kind, so a set holds each at most once.
 */
public final class SnapConstraint {

    @Override
    public boolean equals(final Object obj) {
        return obj instanceof SnapConstraint;
    }

    @Override
    public int hashCode() {
        return SnapConstraint.class.hashCode();
    }
}
