package net.dalvavo.golf.geom2D;

/**
 * A rectangle in diagram coordinates; it is the area it covers.
 */
public class Rect extends Area {
    private static final long serialVersionUID = 1L;

    public Rect() {
        super();
    }

    public Rect(double x, double y, double width, double height) {
        super(x, y, width, height);
    }
}
