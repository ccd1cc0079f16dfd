package app.menu.handlers;

import common.HandleItem;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

import net.dalvavo.golf.geom2D.Area;
import net.dalvavo.notation.mindmap.MMBoundaryShape;
import net.dalvavo.notation.mindmap.MMTopicShape;

/**
 * The item of a topic's boundary on a mind map's view: its model is the boundary and it covers its
 * topic and the topics shown under it, with a margin. It is drawn as an outline in its own style
 * (straight line, rounded line or cloud) and picked near that outline, so that a click on it
 * selects the boundary on its own while a click on a topic inside still picks the topic.
 */
public class BoundaryItem extends HandleItem implements MindMapElementTarget {

    private static final double MARGIN = 8;

    public BoundaryItem(MMBoundaryShape boundary) {
        setModel(boundary);
        addKind(PresentationItem.PICKABLE);
    }

    private MMBoundaryShape getBoundary() {
        return (MMBoundaryShape) getModel();
    }

    /** A boundary is shown while it is set visible and its topic is shown. */
    @Override
    public boolean isVisible() {
        MMTopicShape topic = getBoundary().getTopic();
        return super.isVisible() && getBoundary().isVisible() && topic != null && !topic.isHidden();
    }

    /** Picked near its outline only ({@link #isNear}), not anywhere inside. */
    @Override
    public boolean isPickable() {
        return false;
    }

    /** The topic's bounds and those of the topics shown under it, with the margin; null while it has no topic. */
    @Override
    public Area getBounds() {
        MMTopicShape topic = getBoundary().getTopic();
        Area own = topic == null ? null : new TopicItem(topic).getBounds();
        if (own == null) {
            return null;
        }
        Rectangle2D covered = own.getBounds2D();
        for (Object each : topic.getDescendants()) {
            Area child = ((MMTopicShape) each).isHidden() ? null : new TopicItem((MMTopicShape) each).getBounds();
            if (child != null) {
                covered.add(child.getBounds2D());
            }
        }
        return new Area(covered.getX() - MARGIN, covered.getY() - MARGIN, covered.getWidth() + 2 * MARGIN,
                covered.getHeight() + 2 * MARGIN);
    }

    /** Whether the point lies within the distance of the outline. */
    public boolean isNear(double x, double y, double distance) {
        Area b = getBounds();
        return b != null && new Rectangle2D.Double(b.getX() - distance, b.getY() - distance, b.getWidth() + 2 * distance,
                b.getHeight() + 2 * distance).contains(x, y) && !new Rectangle2D.Double(b.getX() + distance,
                        b.getY() + distance, b.getWidth() - 2 * distance, b.getHeight() - 2 * distance).contains(x, y);
    }

    /** Draws the outline in the boundary's style, in diagram coordinates. */
    public void paint(Graphics2D g) {
        Area b = getBounds();
        if (b == null) {
            return;
        }
        String style = getBoundary().getStyleMap().get("shape");
        double arc = "straightLine".equals(style) ? 0 : "roundedLine".equals(style) ? 16 : 40;
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.setColor(Color.GRAY);
            g2.setStroke(new BasicStroke(1));
            g2.draw(new RoundRectangle2D.Double(b.getX(), b.getY(), b.getWidth(), b.getHeight(), arc, arc));
        } finally {
            g2.dispose();
        }
    }
}
