package net.dalvavo.golf.geom2D;

import java.awt.geom.Rectangle2D;

/**
 * The rectangular area a diagram element covers.
 */
public class Area extends GeomRect {
    private static final long serialVersionUID = 1L;

    public Area() {
        super();
    }

    public Area(double x, double y, double width, double height) {
        super(x, y, width, height);
    }

    public Area(Rectangle2D rect) {
        super(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    /**
     * Takes the bounds of the rectangle.
     */
    public void copyFrom(Rectangle2D rect) {
        setRect(rect);
    }
}
