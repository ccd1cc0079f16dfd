package net.dalvavo.golf.geom2D;

import java.awt.geom.Rectangle2D;

/**
 * A region of a diagram, such as the part a view shows.
 */
public class Region extends Rectangle2D.Double {
    private static final long serialVersionUID = 1L;

    public Region() {
        super();
    }

    public Region(double x, double y, double width, double height) {
        super(x, y, width, height);
    }
}
