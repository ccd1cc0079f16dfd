package common;

/**
 * The direction of an arrow key, with the unit step it moves by.
 */
public enum ArrowDirection {
    UP(0, -1), DOWN(0, 1), LEFT(-1, 0), RIGHT(1, 0);

    private final int dx;

    private final int dy;

    ArrowDirection(final int dx, final int dy) {
        this.dx = dx;
        this.dy = dy;
    }

    /** -1, 0 or 1: the horizontal step. */
    public int getDx() {
        return dx;
    }

    /** -1, 0 or 1: the vertical step; down is positive. */
    public int getDy() {
        return dy;
    }
}
