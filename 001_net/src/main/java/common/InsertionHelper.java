package common;

import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.golf.widget.ModelWidget;
import net.dalvavo.jmodel.BinaryRelationPresentation;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jomt.jcontrol.mode.FeedbackLayer;

/**
 * Lets a node that is being created go into an existing relation: while the new node is moved
 * over a relation, the relation is highlighted; when the node is placed, the relation is split at
 * the node.
 */
public interface InsertionHelper {

    /** Forgets the relation found and hides the highlight. */
    void reset();

    /** The widget the diagram is shown in. */
    void attach(ModelWidget canvas);

    /** Shows the highlight on the feedback layer. */
    void attach(FeedbackLayer layer);

    /** Takes the highlight off the feedback layer. */
    void detach(FeedbackLayer layer);

    /**
     * Looks for the relation of the new node's diagram that passes the point.
     *
     * @param attachStart whether the node goes at the start of the relation
     */
    void update(Point2D2 point, JomtPresentation newNode, boolean attachStart);

    /**
     * Takes the given presentation as the relation when it is one; the node goes at its end.
     */
    void update(Point2D2 point, JomtPresentation newNode, JomtPresentation target);

    /** Draws the highlight again for the relation found. */
    void repaint();

    /** The relation the new node goes into, or null. */
    BinaryRelationPresentation getTargetRelation();

    /** Whether the node goes at the start of the relation rather than at its end. */
    boolean getAttachStart();
}
