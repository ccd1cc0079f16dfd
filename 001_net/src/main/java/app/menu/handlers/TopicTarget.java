package app.menu.handlers;

import app.ui.property.DefaultViewOptions;

import net.dalvavo.golf.geom2D.Area;
import net.dalvavo.jomt.jview.DiagramView;

/**
 * A view item of a mind map topic that icon buttons and clicks are aimed at.
 */
public interface TopicTarget extends MindMapElementTarget {

    /** The topic shape the item shows. */
    Object getShape();

    /** The area a click must fall in to hit the topic. */
    Area getHitBox();

    /** Whether an update of the item waits to be drawn. */
    boolean isPending();

    /** Draws the item again from its topic. */
    void refresh();

    /** The coordinates of the view the item is drawn in. */
    void setViewport(DefaultViewOptions viewport);

    /** The view the item is drawn in. */
    void setDiagramPane(DiagramView diagramPane);

    /** Ends any hover or press on the item. */
    void resetTarget();
}
