package app.menu.handlers;

import common.HandleItem;
import java.awt.geom.Line2D;
import net.dalvavo.golf.geom2D.Area;
import net.dalvavo.notation.mindmap.MMLinkEdge;

/**
 * The item of a link between two topics of a mind map on a diagram view: its model is the link
 * and it covers the line from its source topic's centre to its target's, so that a click on the
 * line picks and selects the link (as a relation line is picked, near the line) and its popup
 * offers the link's items. The line itself is drawn
 * with its source topic ({@link TopicItem}).
 */
public class LinkItem extends HandleItem implements LinkTarget {

    /** How far from the line a click still picks it. */
    private static final double MARGIN = 4;

    public LinkItem(MMLinkEdge link) {
        setModel(link);
        addKind(PresentationItem.PICKABLE);
    }

    /** Behind the topics: a click where a topic and the line meet picks the topic. */
    @Override
    public int getDepth() {
        return super.getDepth() + 1;
    }

    /** Picked near its line only ({@link #isNear}), not anywhere in its bounds. */
    @Override
    public boolean isPickable() {
        return false;
    }

    /**
     * Whether the point is within the distance of the line between the topics' centres, outside
     * the topics, where the line is seen.
     */
    public boolean isNear(double x, double y, double distance) {
        MMLinkEdge link = (MMLinkEdge) getModel();
        return getBounds() != null && Line2D.ptSegDist(link.getSource().getCenterX(), link.getSource().getCenterY(),
                link.getTarget().getCenterX(), link.getTarget().getCenterY(), x, y) <= distance
                && !new TopicItem(link.getSource()).getBounds().contains(x, y) && !new TopicItem(link.getTarget()).getBounds().contains(x, y);
    }

    /** The rectangle around the line between the topics' centres; null while a topic is missing. */
    @Override
    public Area getBounds() {
        MMLinkEdge link = (MMLinkEdge) getModel();
        if (link.getSource() == null || link.getTarget() == null || link.getSource().getBounds() == null
                || link.getTarget().getBounds() == null) {
            return null;
        }
        double x = Math.min(link.getSource().getCenterX(), link.getTarget().getCenterX());
        double y = Math.min(link.getSource().getCenterY(), link.getTarget().getCenterY());
        return new Area(x - MARGIN, y - MARGIN, Math.abs(link.getSource().getCenterX() - link.getTarget().getCenterX()) + 2 * MARGIN,
                Math.abs(link.getSource().getCenterY() - link.getTarget().getCenterY()) + 2 * MARGIN);
    }
}
