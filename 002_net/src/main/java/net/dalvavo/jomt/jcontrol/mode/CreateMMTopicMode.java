/*
 * Extends the floating-topic mode with a drop preview. On each move an MMTopicDropLocator finds
 * the topic under the pointer and fills three feedback drawables, and a release creates a child of
 * that topic or falls back to a floating topic. The locator collects the diagram's shapes when the
 * preview starts and is cleared on reset; the drawables are built once and re-added to the overlay
 * whenever the preview restarts.
 */
package net.dalvavo.jomt.jcontrol.mode;

import app.mindmap.ui.PolylineFeedback;
import app.mindmap.ui.RectFeedback;

import java.awt.event.MouseEvent;

import net.dalvavo.golf.geom2D.Point2D;
import net.dalvavo.jomt.jcontrol.CreateMMTopicCommand;
import net.dalvavo.notation.mindmap.MMDiagram;
import net.dalvavo.notation.mindmap.MMTopicShape;

/**
 * Creates a new MMTopic: as a child of the topic under the mouse, or as a
 * floating topic when no topic is hovered.
 */
public class CreateMMTopicMode extends CreateFloatingMMTopicMode {

    /**
     * Set by mouseMoved and read by createTopic; null means the release creates a floating topic.
     */
    private MMTopicShape hoveredTopic = null;
    private RectFeedback topicRect;
    private RectFeedback ghostRect;
    private PolylineFeedback guideLine;
    /**
     * False until the first move after a reset, so that move has no earlier feedback to erase.
     */
    private boolean feedbackDrawn = false;

    private MMTopicDropLocator snapper = new MMTopicDropLocator();

    public CreateMMTopicMode() {
        super();
        // Built once; resetPreview only re-adds these to the overlay.
        topicRect = snapper.newLineBuffer((byte) 11);
        ghostRect = snapper.newLineBuffer((byte) 4);
        guideLine = snapper.newPointBuffer((byte) 4);
    }

    private void resetPreview() {
        feedbackDrawn = false;
        MMDiagram theDiagram = (MMDiagram) controller.getDiagram();

        // Shapes are collected once per preview start rather than on every move.
        snapper.collectShapes(theDiagram.getContained(), null);
        // Show the preview drawables
        overlay.add(topicRect);
        overlay.add(ghostRect);
        overlay.add(guideLine);
    }

    /**
     * Local state and the locator are cleared before the parent clears the canvas; with ends true
     * (Shift on release, or a popup drag) the preview restarts at once.
     */
    protected void resetState(boolean ends) {
        feedbackDrawn = false;
        hoveredTopic = null;
        overlay.clear();
        snapper.clear();
        super.resetState(ends);
        if (ends)
            resetPreview();
    }

    protected void createTopic(MouseEvent e) {
        if (hoveredTopic != null) {
            CreateMMTopicCommand command = new CreateMMTopicCommand();
            command.setParentShape(hoveredTopic);
            command.setNotifyChange(e.isShiftDown());
            command.setDiagram((MMDiagram) controller.getDiagram());

            // Root topics get no insert index; under other topics the child goes at the index the
            // locator computed.
            if (!hoveredTopic.isRoot())
                command.setInsertIndex(snapper.getInsertIndex());

            // 1 = left side, 2 = right side
            if (snapper.isLeftSide())
                command.setSideHint(1);
            else
                command.setSideHint(2);

            command.setForceOpen(true);

            executeCommand(command, "CreateMMTopic", e);
        } else {
            // With no hovered topic the release falls back to a floating topic at the pointer.
            super.createTopic(e);
        }

    }

    public void mouseEntered(MouseEvent e) {
        resetPreview();
        super.mouseEntered(e);
    }

    public void mouseExited(MouseEvent e) {
        // resetState(false) clears the overlay and locator without restarting the preview;
        // mouseEntered restarts it.
        resetState(false);
        super.mouseExited(e);
    }

    public void mouseMoved(MouseEvent e) {
        // erase the previous feedback before drawing the new one
        if (!feedbackDrawn)
            feedbackDrawn = true;
        else
            PreviewPainter.erase(canvas);
        Point2D point = toWorldPoint(e);
        hoveredTopic = snapper.findDropTarget(null, point);

        if (hoveredTopic == null) {
            snapper.setupBuffers(topicRect, ghostRect, guideLine);

            // Without a target the ghost rectangle follows the pointer at 80 by 20 world units.
            ghostRect.setBounds(point.x, point.y, 80, 20);
        } else {
            snapper.updateFeedback(null, null, topicRect, ghostRect, guideLine);
        }
        PreviewPainter.paint(canvas);
        e.consume();
    }

}
