package app.menu.handlers;

import java.util.List;

import net.dalvavo.golf.geom2D.Offset;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.BinaryRelationPresentation;
import net.dalvavo.jmodel.JomtPresentation;

/**
 * The feedback line of a relation while one of its ends, or the whole relation, is moved: it is
 * drawn through the relation's points, and a move shifts the points that follow the moved
 * element.
 */
public class RelationGuide extends LineShape {
    private final Point2D2[] original;
    private final boolean moveStart;
    private final boolean moveEnd;

    /** A guide for a relation that moves as a whole. */
    public RelationGuide(BinaryRelationPresentation relation) {
        this(relation, true, true);
    }

    private RelationGuide(BinaryRelationPresentation relation, boolean moveStart, boolean moveEnd) {
        List<Point2D2> points = relation.getPointList();
        this.original = points.toArray(new Point2D2[0]);
        this.moveStart = moveStart;
        this.moveEnd = moveEnd;
        setPoints(original);
        setLineStyle((byte) 3);
        setFillStyle((byte) 0);
    }

    /**
     * A guide for a relation one or both of whose ends are attached to the moved presentation:
     * only those ends follow a move.
     */
    public static RelationGuide create(BinaryRelationPresentation relation, JomtPresentation moved) {
        return new RelationGuide(relation, relation.getSource() == moved, relation.getTarget() == moved);
    }

    /** Shifts the points that follow the move by the offset from where the move started. */
    public void translate(Offset offset) {
        Point2D2[] moved = new Point2D2[original.length];
        boolean whole = moveStart && moveEnd;
        for (int i = 0; i < original.length; i++) {
            boolean follows = whole || (moveStart && i == 0) || (moveEnd && i == original.length - 1);
            moved[i] = follows ? new Point2D2(original[i].getX() + offset.getX(), original[i].getY() + offset.getY())
                    : new Point2D2(original[i].getX(), original[i].getY());
        }
        setPoints(moved);
    }
}
