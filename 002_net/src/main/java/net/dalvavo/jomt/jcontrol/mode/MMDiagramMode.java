package net.dalvavo.jomt.jcontrol.mode;

import app.menu.handlers.GeometryUtil;
import common.Rect;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.geom2D.Point2D;
import net.dalvavo.notation.mindmap.MMTopicShape;

/**
 * Base for mind map modes that track which topic lies under the pointer.
 */
public class MMDiagramMode extends DiagramMode {
    /**
     * Updates the hover rect when the topic under the point has changed.
     */
    protected MMTopicShape updateHoveredShape(
            MMTopicShape hoveredShape,
            Rect hoverRect,
            Point2D point) {
        MMTopicShape currentHoveredShape = findTopicAtPoint(point);

        // update hover rect
        if (currentHoveredShape != hoveredShape) {
            // hovered topic has changed
            hoveredShape = currentHoveredShape;
            if (currentHoveredShape == null) {
                // A zero-sized rectangle hides the hover outline.
                hoverRect.setBounds(0, 0, 0, 0);
            } else {
                hoverRect.setBounds(
                        hoveredShape.getLeft(),
                        hoveredShape.getTop(),
                        hoveredShape.getWidth(),
                        hoveredShape.getHeight());
            }
            canvas.invalidateView();
            canvas.updateView();
        }
        return hoveredShape;
    }

    /**
     * Whether a hit counts as the hovered topic. By default any hit does; a miss (null) does not.
     */
    protected boolean isCandidateTarget(DiagramElement element) {
        return element != null;
    }

    /**
     * finds a MMTopicShape which the point intersects
     */
    private MMTopicShape findTopicAtPoint(Point2D point) {
        MMTopicShape foundShape =
                hitTestTopic(controller.getDiagram(),
                        point,
                        false);
        // foundShape may be null here. Subclasses decide which hits count, and any rejected hit
        // reads as "nothing hovered".
        if (isCandidateTarget(foundShape)) {
            return foundShape;
        } else {
            return null;
        }
    }

    /**
     * finds a MMTopicShape which the point intersects
     */
    private static MMTopicShape hitTestTopic(
            Diagram d, Point2D point, boolean includeDockedShapes) {
        // The first topic in getElements order whose bounds contain the point wins. The result is
        // null if no topic contains it.
        MMTopicShape found = null;

        // The loop runs over a copy of the element list, not the diagram's own list.
        List graphElements = new ArrayList();
        graphElements.addAll(d.getElements());
        // and the topics below the root and floating topics, which getElements leaves out
        graphElements.addAll(d.getDiagramElements());

        Iterator iterator = graphElements.iterator();

        while (iterator.hasNext()) {
            DiagramElement element = (DiagramElement) iterator.next();

            if (element instanceof MMTopicShape) {
                MMTopicShape topic = (MMTopicShape) element;
                if (GeometryUtil.contains(topic.getBounds(),
                        point.x, point.y)) {
                    found = topic;
                    return found;
                }
            }
        }
        return found;
    }
}
