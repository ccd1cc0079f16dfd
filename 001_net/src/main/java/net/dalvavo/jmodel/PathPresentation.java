package net.dalvavo.jmodel;

import java.util.ArrayList;
import java.util.List;

import net.dalvavo.golf.geom2D.GeomPoint;
import net.dalvavo.golf.geom2D.Point2D2;

/**
 * A presentation drawn as a line through points.
 */
public interface PathPresentation extends JomtPresentation {

    /** The labels drawn along the line. */
    List<LabelPresentation> getLabels();

    /** The points of the line, from its source end. */
    List<Point2D2> getPoints();

    /** The points the line was created with. */
    List<Point2D2> getInitialPoints();

    /** The first label of the path, which shows its name; null when the path has none. */
    default LabelPresentation getLabel() {
        List<LabelPresentation> labels = getLabels();
        return labels == null || labels.isEmpty() ? null : labels.get(0);
    }

    /** Replaces the points of the line. */
    void setPoints(List<? extends java.awt.geom.Point2D> points);

    /** The points between the ends of the line. */
    default List<Point2D2> getBendPoints() {
        List<Point2D2> points = getPoints();
        return points.size() <= 2 ? new java.util.ArrayList<Point2D2>() : new java.util.ArrayList<Point2D2>(points.subList(1, points.size() - 1));
    }

    /** The same as getPoints. */
    default List<Point2D2> getRoutePoints() {
        return getPoints();
    }

    /** The first label of the line; the same as getLabel. */
    default LabelPresentation getPrimaryLabel() {
        return getLabel();
    }

    /**
     * The point at the share t (0 to 1) of the line's length from its start; the nearest end for
     * t outside that range; null for a line without points.
     */
    default GeomPoint pointAt(double t) {
        List<Point2D2> points = getPoints();
        if (points.isEmpty()) {
            return null;
        }
        double length = 0;
        for (int i = 0; i + 1 < points.size(); i++) {
            length += points.get(i).distance(points.get(i + 1));
        }
        double wanted = Math.max(0, Math.min(1, t)) * length;
        for (int i = 0; i + 1 < points.size(); i++) {
            Point2D2 a = points.get(i);
            Point2D2 b = points.get(i + 1);
            double segment = a.distance(b);
            if (wanted <= segment && segment > 0) {
                double f = wanted / segment;
                return new GeomPoint(a.x + (b.x - a.x) * f, a.y + (b.y - a.y) * f);
            }
            wanted -= segment;
        }
        return new GeomPoint(points.get(points.size() - 1));
    }

    /** Puts the label of the index back at the middle of the line. */
    default void relocateLabel(int index) {
        List<LabelPresentation> labels = getLabels();
        GeomPoint middle = pointAt(0.5);
        if (labels == null || index < 0 || index >= labels.size() || middle == null) {
            return;
        }
        LabelPresentation label = labels.get(index);
        label.setLocation(new GeomPoint(middle.x - label.getWidth() / 2, middle.y - label.getHeight() / 2));
    }

    /** Puts every label of the line back at its middle. */
    default void updatePath() {
        List<LabelPresentation> labels = getLabels();
        for (int i = 0; labels != null && i < labels.size(); i++) {
            relocateLabel(i);
        }
    }

    /** The same as updatePath: the line's bounds follow its points. */
    default void adjustBounds() {
        updatePath();
    }

    /** The first point of the line; null for a line without points. */
    default GeomPoint getStartPoint() {
        List<Point2D2> points = getPoints();
        return points.isEmpty() ? null : (GeomPoint) points.get(0);
    }

    /** The last point of the line; null for a line without points. */
    default GeomPoint getEndPoint() {
        List<Point2D2> points = getPoints();
        return points.isEmpty() ? null : (GeomPoint) points.get(points.size() - 1);
    }

    default void setStartPoint(java.awt.geom.Point2D point) {
        List<Point2D2> points = new ArrayList<Point2D2>(getPoints());
        if (points.isEmpty()) {
            points.add(new GeomPoint(point));
        } else {
            points.set(0, new GeomPoint(point));
        }
        setPoints(points);
    }

    default void setEndPoint(java.awt.geom.Point2D point) {
        List<Point2D2> points = new ArrayList<Point2D2>(getPoints());
        if (points.size() < 2) {
            points.add(new GeomPoint(point));
        } else {
            points.set(points.size() - 1, new GeomPoint(point));
        }
        setPoints(points);
    }

    /** Makes the line run straight from start to end. */
    default void setEndpoints(java.awt.geom.Point2D start, java.awt.geom.Point2D end) {
        List<Point2D2> points = new ArrayList<Point2D2>();
        points.add(new GeomPoint(start));
        points.add(new GeomPoint(end));
        setPoints(points);
    }
}
