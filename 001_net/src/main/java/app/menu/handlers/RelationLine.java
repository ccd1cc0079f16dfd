package app.menu.handlers;

import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.BinaryRelationPresentation;
import net.dalvavo.jmodel.DiagramModelObject;

/**
 * The line of one relation on a diagram view, through the relation's points: its model is a
 * diagram model object of the relation, so the relation mode grabs its points and segments.
 */
public class RelationLine extends LineShape {

    /**
     * The kind bits the modes look for: 1 and 64 as for the presentation items, 8 for the relation
     * mode, 256 for the move mode.
     */
    public static final int KINDS = 1 | 8 | 64 | 256;

    public RelationLine(BinaryRelationPresentation presentation) {
        setModel(new DiagramModelObject(presentation, null));
        addKind(KINDS);
    }

    /** The relation the line shows. */
    public BinaryRelationPresentation getPresentation() {
        return (BinaryRelationPresentation) ((DiagramModelObject) getModel()).getPresentation();
    }

    /** The relation's own points, as they are now. */
    @Override
    public Point2D2[] getPoints() {
        return getPresentation().getPoints().toArray(new Point2D2[0]);
    }

    /** True when the point lies within the tolerance of a segment of the line. */
    public boolean isNear(double x, double y, double tolerance) {
        Point2D2[] points = getPoints();
        for (int i = 0; i < points.length - 1; i++) {
            if (java.awt.geom.Line2D.ptSegDist(points[i].getX(), points[i].getY(), points[i + 1].getX(),
                    points[i + 1].getY(), x, y) <= tolerance) {
                return true;
            }
        }
        return false;
    }
}
