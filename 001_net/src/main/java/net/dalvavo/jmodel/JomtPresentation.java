package net.dalvavo.jmodel;

import net.dalvavo.golf.geom2D.Rect;
import net.dalvavo.golf.geom2D.Area;
import net.dalvavo.golf.geom2D.GeomPoint;
import java.util.List;

/**
 * A presentation with a stacking depth and a kind of drawing.
 */
public interface JomtPresentation extends Presentation {

    /** Stacking order; smaller depths are drawn in front. */
    int getDepth();

    void setDepth(int depth);

    /** The kind of drawing (0 is the plain form; 4 hides the name label). */
    int getKind();

    /** The relation lines that end at this presentation. */
    List<BinaryRelationPresentation> getRelations();

    /** Moves this presentation into the given one, or back to the diagram for null. */
    void setParent(RectPresentation parent);

    /** True when this presentation may be nested in the given one. */
    boolean canBeChildOf(RectPresentation parent);

    /** The presentation this one lies in, or null when it lies directly on its diagram. */
    Presentation getParentPresentation();

    /** Puts this presentation into the container; the same as setParent. */
    void setContainer(RectPresentation container);

    /** Moves the presentation so its top left corner (a line: its first point) is at the point. */
    void setLocation(GeomPoint location);

    /** The form the presentation is drawn in; 0 is the plain form. */
    int getNotation();

    void setNotation(int notation);

    /** Sets the stacking depth; the same as setDepth. */
    void setLayer(int layer);

    /** The lines that end at this presentation; the same as getRelations. */
    List<BinaryRelationPresentation> getConnections();

    /** Sets the stacking depth; the same as setDepth. */
    void setZOrder(int zOrder);

    /** The top left corner of the bounds. */
    GeomPoint getLocation();

    /** The smallest rectangle holding the presentation. */
    Rect getBounds();

    /** The same rectangle as getBounds. */
    Area getArea();

    /** The rectangle this presentation is nested in, or null when it lies on its diagram. */
    RectPresentation getParent();

    /**
     * The presentation that takes styles in place of this one: the presentation this one belongs
     * to, or null when it stands on its own.
     */
    default Presentation getMainPresentation() {
        Object owner = getOwner();
        return owner instanceof Presentation ? (Presentation) owner : null;
    }
}
