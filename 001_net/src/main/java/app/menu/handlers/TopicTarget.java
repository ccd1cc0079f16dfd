package app.menu.handlers;

import app.ui.property.DefaultViewOptions;

import net.dalvavo.golf.geom2D.Area;
import net.dalvavo.jomt.jview.DiagramView;

/**
 * A view item of a mind map topic that icon buttons and clicks are aimed at.
 */
public abstract class TopicTarget extends DiagramItem implements MindMapElementTarget {

    /** The topic shape the item shows. */
    public abstract net.dalvavo.notation.mindmap.MMTopicShape getShape();

    /** The area a click must fall in to hit the topic. */
    public abstract Area getHitBox();

    /** Whether an update of the item waits to be drawn. */
    public abstract boolean isPending();

    /** Draws the item again from its topic. */
    public abstract void refresh();

    /** The coordinates of the view the item is drawn in. */
    public abstract void setViewport(DefaultViewOptions viewport);

    /** The view the item is drawn in. */
    public abstract void setDiagramPane(DiagramView diagramPane);

    /** Ends any hover or press on the item. */
    public abstract void resetTarget();
}
