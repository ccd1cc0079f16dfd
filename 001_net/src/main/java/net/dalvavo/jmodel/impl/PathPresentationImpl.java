package net.dalvavo.jmodel.impl;

import net.dalvavo.golf.geom2D.Rect;
import java.util.ArrayList;
import java.util.List;

import net.dalvavo.golf.geom2D.GeomPoint;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.PathPresentation;

import org.eclipse.emf.ecore.EClass;

/**
 * A line through points, stored as "x,y" entries, with labels along it.
 */
public class PathPresentationImpl extends JomtPresentationImpl implements PathPresentation {

    public PathPresentationImpl() {
        this(JmodelPackageImpl.eClass("PathPresentation"));
    }

    protected PathPresentationImpl(EClass eClass) {
        super(eClass);
    }

    /**
     * The labels are the label presentations the line owns.
     */
    @Override
    public List<LabelPresentation> getLabels() {
        List<LabelPresentation> labels = new ArrayList<LabelPresentation>();
        for (Object owned : getOwnedObjects()) {
            if (owned instanceof LabelPresentation) {
                labels.add((LabelPresentation) owned);
            }
        }
        return labels;
    }

    @Override
    public List<Point2D2> getPoints() {
        return new PointList(this.<String>list("points"));
    }

    @Override
    public List<Point2D2> getInitialPoints() {
        return new PointList(this.<String>list("initialPoints"));
    }

    /**
     * Replaces the points of the line; the first points set are kept as its initial points.
     */
    public void setPoints(List<? extends java.awt.geom.Point2D> points) {
        List<String> stored = list("points");
        List<String> entries = new ArrayList<String>(points.size());
        for (java.awt.geom.Point2D point : points) {
            entries.add(PointList.format(point));
        }
        stored.clear();
        stored.addAll(entries);
        List<String> initial = list("initialPoints");
        if (initial.isEmpty()) {
            initial.addAll(stored);
        }
    }

    /**
     * True when the line lies on a diagram.
     */
    public boolean isDiagramVisible() {
        return diagramOf(this) != null;
    }

    @Override
    public void validate(net.dalvavo.jmodel.ModelEvent model) {
        super.validate(model);
        if (this.<String>list("points").size() == 1) {
            report("has a single point");
        }
    }

    /**
     * Moves the whole line so its first point lands on the location.
     */
    @Override
    public void setLocation(GeomPoint location) {
        List<Point2D2> points = getPoints();
        if (points.isEmpty()) {
            points.add(location);
            return;
        }
        double dx = location.x - points.get(0).x;
        double dy = location.y - points.get(0).y;
        List<Point2D2> moved = new ArrayList<Point2D2>(points.size());
        for (Point2D2 point : points) {
            moved.add(new GeomPoint(point.x + dx, point.y + dy));
        }
        setPoints(moved);
    }

    /** Moves every point of the line by the offset. */
    @Override
    public void move(net.dalvavo.golf.geom2D.Offset offset) {
        List<Point2D2> moved = new ArrayList<Point2D2>();
        for (Point2D2 point : getPoints()) {
            moved.add(new GeomPoint(point.x + offset.getX(), point.y + offset.getY()));
        }
        setPoints(moved);
    }

    /** The smallest rectangle holding every point of the line. */
    @Override
    public Rect getBounds() {
        List<Point2D2> points = getPoints();
        if (points.isEmpty()) {
            return new Rect();
        }
        double minX = Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE;
        double maxY = -Double.MAX_VALUE;
        for (Point2D2 point : points) {
            minX = Math.min(minX, point.x);
            minY = Math.min(minY, point.y);
            maxX = Math.max(maxX, point.x);
            maxY = Math.max(maxY, point.y);
        }
        return new Rect(minX, minY, maxX - minX, maxY - minY);
    }
}
