package common;

/**
 * A rectangle of the view in world coordinates, such as the bounds of the selection.
 */
public final class ViewRect {

    private final double x;

    private final double y;

    private final double width;

    private final double height;

    public ViewRect(final double x, final double y, final double width, final double height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }
}
