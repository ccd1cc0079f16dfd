package common;

/**
 * A resize snap filter: the resized edge snaps to nearby items. Filters are compared by kind, so a
 * set holds each at most once.
 */
public final class SnapFilter {

    @Override
    public boolean equals(final Object obj) {
        return obj instanceof SnapFilter;
    }

    @Override
    public int hashCode() {
        return SnapFilter.class.hashCode();
    }
}
