package app.ui.property;

import net.dalvavo.golf.geom2D.GeomPoint;

/**
 * The line of a relation on a diagram canvas. Whether relation lines cast a shadow is one setting
 * for all of them, taken from the project.
 */
public class RelationLine extends PolylineFigure {

    private static boolean shadow = false;

    public RelationLine(GeomPoint[] points) {
        super(points);
    }

    public static void setShadow(boolean on) {
        shadow = on;
    }

    public static void setLineShadow(boolean on) {
        setShadow(on);
    }

    public static void applyShadow(boolean on) {
        setShadow(on);
    }
}
