package net.dalvavo.jmodel.impl;

import java.util.ArrayList;
import java.util.List;

import net.dalvavo.dd.dc.Bounds;
import net.dalvavo.golf.geom2D.GeomPoint;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.golf.geom2D.Rect;
import net.dalvavo.jmodel.LinePresentation;

import org.eclipse.emf.ecore.EClass;

/**
 * A straight or bent line.
 */
public class LinePresentationImpl extends PathPresentationImpl implements LinePresentation {

    public LinePresentationImpl() {
        this(JmodelPackageImpl.eClass("LinePresentation"));
    }

    protected LinePresentationImpl(EClass eClass) {
        super(eClass);
    }

    /**
     * Moves and stretches the line so that its bounds become the bounds given; null leaves it as
     * it is. A line without extent in a direction is only moved in that direction.
     */
    @Override
    public void setBounds(Bounds bounds) {
        if (bounds == null) {
            return;
        }
        Rect old = getBounds();
        double sx = old.getWidth() == 0 ? 1 : bounds.getWidth() / old.getWidth();
        double sy = old.getHeight() == 0 ? 1 : bounds.getHeight() / old.getHeight();
        List<Point2D2> placed = new ArrayList<Point2D2>();
        for (Point2D2 point : getPoints()) {
            placed.add(new GeomPoint(bounds.getX() + (point.x - old.getX()) * sx,
                    bounds.getY() + (point.y - old.getY()) * sy));
        }
        setPoints(placed);
    }

    /** Whether the line is drawn; it is unless hidden. */
    @Override
    public boolean isVisible() {
        return !"false".equals(getProperties().get("visible"));
    }

    @Override
    public void setVisible(boolean visible) {
        getProperties().put("visible", String.valueOf(visible));
    }
}
