package net.dalvavo.golf.geom2D;

import java.awt.geom.Rectangle2D;

/**
 * A rectangle, such as the clip of a printed page.
 */
public class Rect2D extends Rectangle2D.Double {
    private static final long serialVersionUID = 1L;

    public Rect2D() {
        super();
    }

    public Rect2D(double x, double y, double width, double height) {
        super(x, y, width, height);
    }
}
