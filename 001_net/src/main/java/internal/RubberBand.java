package internal;

import java.awt.geom.Path2D;
import java.awt.geom.Point2D;

import app.ui.property.HitResult;

/**
 * The rubber band dragged out on a diagram while a shape is created: a polygon through its
 * corners, drawn in the style given (a line style such as dashed).
 */
public class RubberBand extends HitResult {

    private Point2D[] corners = new Point2D[0];

    /** The corners, copied, in the order they are joined; the last is joined back to the first. */
    public void setCorners(Point2D[] corners) {
        Point2D[] copy = new Point2D[corners.length];
        for (int i = 0; i < corners.length; i++) {
            copy[i] = new Point2D.Double(corners[i].getX(), corners[i].getY());
        }
        this.corners = copy;
    }

    /** The outline through the corners. */
    public Path2D getOutline() {
        Path2D path = new Path2D.Double();
        for (int i = 0; i < corners.length; i++) {
            if (i == 0) {
                path.moveTo(corners[i].getX(), corners[i].getY());
            } else {
                path.lineTo(corners[i].getX(), corners[i].getY());
            }
        }
        if (corners.length > 0) {
            path.closePath();
        }
        return path;
    }
}
