/*
 * Presents a dependency line whose end setters edit the first and last of its points and whose
 * owner is its source end.
 */
package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.DependencyPresentation;
import net.dalvavo.golf.geom2D.GeomPoint;
import net.dalvavo.golf.geom2D.Point2D2;
import org.eclipse.emf.ecore.EClass;

/**
 * A dependency line.
 */
public class DependencyPresentationImpl extends BinaryRelationPresentationImpl implements DependencyPresentation {

    public DependencyPresentationImpl() {
        this(JmodelPackageImpl.eClass("DependencyPresentation"));
    }

    protected DependencyPresentationImpl(EClass eClass) {
        super(eClass);
    }

    /**
     * Replaces the first point, or adds one when the line has none; setPoints then stores the
     * edited list back.
     */
    @Override
    public void setStartPoint(double x, double y) {
        java.util.List<Point2D2> points = getPoints();
        if (points.isEmpty()) {
            points.add(new GeomPoint(x, y));
        } else {
            points.set(0, new GeomPoint(x, y));
        }
        setPoints(points);
    }

    /**
     * With fewer than two points the end is appended, so on an empty line it becomes the only
     * point; otherwise the last point is replaced.
     */
    @Override
    public void setEndPoint(double x, double y) {
        java.util.List<Point2D2> points = getPoints();
        if (points.size() < 2) {
            points.add(new GeomPoint(x, y));
        } else {
            points.set(points.size() - 1, new GeomPoint(x, y));
        }
        setPoints(points);
    }

    /**
     * Visibility is stored as the inverse of the hidden flag.
     */
    @Override
    public void setVisible(boolean visible) {
        setHidden(!visible);
    }

    @Override
    public JomtPresentation getPresentationOwner() {
        return getSourcePresentation();
    }
}
