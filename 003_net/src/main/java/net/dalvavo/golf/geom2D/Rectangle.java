package net.dalvavo.golf.geom2D;

import java.awt.geom.Rectangle2D;

/**
 * A rectangle in diagram coordinates, such as the area a diagram's elements cover.
 */
public class Rectangle extends Rectangle2D.Double {
    private static final long serialVersionUID = 1L;

    public Rectangle() {
        super();
    }

    public Rectangle(double x, double y, double width, double height) {
        super(x, y, width, height);
    }
}
