package common;

/**
 * A drag constraint: the dragged offset is rounded to the grid. Constraints are compared by kind,
 * so a set holds each at most once.
 */
public final class GridConstraint {

    @Override
    public boolean equals(final Object obj) {
        return obj instanceof GridConstraint;
    }

    @Override
    public int hashCode() {
        return GridConstraint.class.hashCode();
    }
}
