package net.dalvavo.jmodel;

import java.util.List;

import net.dalvavo.golf.geom2D.GeomPoint;

/**
 * A presentation drawn as a line through points.
 */
public interface PathPresentation extends JomtPresentation {

    /** The labels drawn along the line. */
    List<LabelPresentation> getLabels();

    /** The points of the line, from its source end. */
    List<GeomPoint> getPoints();

    /** The points the line was created with. */
    List<GeomPoint> getInitialPoints();

    /** The first label of the path, which shows its name; null when the path has none. */
    default LabelPresentation getLabel() {
        List<LabelPresentation> labels = getLabels();
        return labels == null || labels.isEmpty() ? null : labels.get(0);
    }

    /** Replaces the points of the line. */
    void setPoints(List<GeomPoint> points);

    /** The points between the ends of the line. */
    default List<GeomPoint> getBendPoints() {
        List<GeomPoint> points = getPoints();
        return points.size() <= 2 ? new java.util.ArrayList<GeomPoint>() : new java.util.ArrayList<GeomPoint>(points.subList(1, points.size() - 1));
    }

    /** The same as getPoints. */
    default List<GeomPoint> getRoutePoints() {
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
        List<GeomPoint> points = getPoints();
        if (points.isEmpty()) {
            return null;
        }
        double length = 0;
        for (int i = 0; i + 1 < points.size(); i++) {
            length += points.get(i).distance(points.get(i + 1));
        }
        double wanted = Math.max(0, Math.min(1, t)) * length;
        for (int i = 0; i + 1 < points.size(); i++) {
            GeomPoint a = points.get(i);
            GeomPoint b = points.get(i + 1);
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
}
