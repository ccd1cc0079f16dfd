package net.dalvavo.jmodel;

import java.util.ArrayList;
import java.util.List;

import net.dalvavo.golf.geom2D.GeomPoint;

/**
 * A straight or bent line.
 */
public interface LinePresentation extends PathPresentation {

    /** The first point of the line; null for a line without points. */
    default GeomPoint getStartPoint() {
        List<GeomPoint> points = getPoints();
        return points.isEmpty() ? null : points.get(0);
    }

    /** The last point of the line; null for a line without points. */
    default GeomPoint getEndPoint() {
        List<GeomPoint> points = getPoints();
        return points.isEmpty() ? null : points.get(points.size() - 1);
    }

    default void setStartPoint(java.awt.geom.Point2D point) {
        List<GeomPoint> points = new ArrayList<GeomPoint>(getPoints());
        if (points.isEmpty()) {
            points.add(new GeomPoint(point));
        } else {
            points.set(0, new GeomPoint(point));
        }
        setPoints(points);
    }

    default void setEndPoint(java.awt.geom.Point2D point) {
        List<GeomPoint> points = new ArrayList<GeomPoint>(getPoints());
        if (points.size() < 2) {
            points.add(new GeomPoint(point));
        } else {
            points.set(points.size() - 1, new GeomPoint(point));
        }
        setPoints(points);
    }

    /** Makes the line run straight from start to end. */
    default void setEndpoints(java.awt.geom.Point2D start, java.awt.geom.Point2D end) {
        List<GeomPoint> points = new ArrayList<GeomPoint>();
        points.add(new GeomPoint(start));
        points.add(new GeomPoint(end));
        setPoints(points);
    }

    /** The bounds of the line; the same as getArea. */
    default net.dalvavo.golf.geom2D.Area getLineBounds() {
        return getArea();
    }
}
