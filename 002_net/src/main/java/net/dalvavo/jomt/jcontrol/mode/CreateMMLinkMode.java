/*
 * A relation mode narrowed to links between two mind-map topics. When the gesture completes on
 * release, both collected end elements must be topics; otherwise a message key is logged and the
 * state cleared. For valid ends it builds a styled link edge with ratio anchors on each topic and
 * a new label, then fires a CreateMMLinkCommand. Anchors come from AnchorFactory when
 * auto-anchoring is on, or else from the first and last gesture points relative to each topic. The
 * preview line's arrow is placed by which ends have resolved, and swapEnds reverses the points and
 * the ends together.
 */
package net.dalvavo.jomt.jcontrol.mode;

import common.AnchorFactory;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.golf.geom2D.Point2D;
import net.dalvavo.jomt.jcontrol.CreateMMLinkCommand;
import net.dalvavo.jomt.jview.ExceptionLogger;
import net.dalvavo.notation.NotationFactory;
import net.dalvavo.notation.RatioAnchor;
import net.dalvavo.notation.mindmap.MMLabel;
import net.dalvavo.notation.mindmap.MMLinkEdge;
import net.dalvavo.notation.mindmap.MMNotationFactory;
import net.dalvavo.notation.mindmap.MMTopicShape;

public class CreateMMLinkMode extends CreateDERelationMode {
    /**
     * Relies on endElements and the point list filled by the inherited gesture handling;
     * endElements[0] is the source and endElements[1] the target.
     */
    public void completeOnRelease(MouseEvent e) {
        if (!isValid()) {
            ExceptionLogger.log("app", getInvalidMessageKey());
            clear();
            return;
        }

        // createEdge builds the same styled edge; here that construction is repeated inline.
        MMLinkEdge edge = MMNotationFactory.instance.createLinkEdge();
        edge.setStyle(NotationFactory.instance.createEdgeStyle());

        MMTopicShape source = (MMTopicShape) endElements[0];
        MMTopicShape target = (MMTopicShape) endElements[1];
        setSourceAnchor(edge, source, target);
        setTargetAnchor(edge, source, target);

        MMLabel label = MMNotationFactory.instance.createLabel();
        edge.getContained().add(label);

        canvas.stopTextEdit();

        CreateMMLinkCommand command = new CreateMMLinkCommand();
        command.setLinkEdge(edge);
        command.setTargetShape(target);
        command.setSourceShape(source);
        command.setDiagram(controller.getDiagram());
        // Shift on release sets notify-change on the command.
        command.setNotifyChange(e.isShiftDown());
        fireCommand(new CommandEvent(e
                .getSource(), e.getID(), getCommandName(), command, e.getModifiers()));
    }

    /**
     * Stores the source end as a ratio of the source topic's size. Example: a first point at (130,
     * 60) on a topic at (100, 50) sized 60 by 20 gives ratios (0.5, 0.5), the centre.
     */
    protected void setSourceAnchor(
            MMLinkEdge edge, MMTopicShape source, MMTopicShape target) {
        if (isAutoAnchor()) {
            RatioAnchor anchor =
                    AnchorFactory.sourceAnchor(source, target);
            edge.setSourceAnchor(NotationFactory
                    .instance
                    .createRatioAnchor(anchor.getRatioX(), anchor.getRatioY()));
        } else {
            // The first gesture point is the source end.
            Point2D start = (Point2D) getPoints().get(0);
            double sw = source.getWidth();
            double sh = source.getHeight();
            Point2D sp = getShapeLocation(endElements[0]);
            double x = (start.x - sp.x) / sw;
            double y = (start.y - sp.y) / sh;
            edge.setSourceAnchor(
                    NotationFactory
                            .instance
                            .createRatioAnchor(x, y));
        }
    }

    /**
     * Mirrors setSourceAnchor for the target, using the last gesture point; a point outside the
     * topic gives ratios below 0 or above 1.
     */
    protected void setTargetAnchor(MMLinkEdge edge,
                                   MMTopicShape source, MMTopicShape target) {
        if (isAutoAnchor()) {
            RatioAnchor anchor = AnchorFactory.targetAnchor(source, target);
            edge.setTargetAnchor(NotationFactory
                    .instance
                    .createRatioAnchor(anchor.getRatioX(), anchor.getRatioY()));
        } else {
            List list = getPoints();
            Point2D end = (Point2D) list.get(list.size() - 1);
            double tw = target.getWidth();
            double th = target.getHeight();
            Point2D tp = getShapeLocation(endElements[1]);
            double x = (end.x - tp.x) / tw;
            double y = (end.y - tp.y) / th;
            edge.setTargetAnchor(
                    NotationFactory
                            .instance
                            .createRatioAnchor(x, y));
        }
    }

    /**
     * A null end fails instanceof, so a gesture that has not resolved both ends is invalid.
     */
    protected boolean isValid() {
        if (endElements[0] instanceof MMTopicShape
                && endElements[1] instanceof MMTopicShape) {
            return true;
        }
        return false;
    }

    protected String getInvalidMessageKey() {
        return "invalid_mmlink.message";
    }

    protected MMLinkEdge createEdge() {
        MMLinkEdge edge =
                MMNotationFactory.instance.createLinkEdge();
        edge.setStyle(NotationFactory
                .instance
                .createEdgeStyle());
        return edge;
    }

    protected String getCommandName() {
        return "CreateMMLink";
    }

    public int getAnchorCount() {
        return 4;
    }

    protected void configureDefaults() {
        previewLine.setArrowStyle((byte) 1);
        previewLine.setArrowSize(5);
    }

    /**
     * With both ends resolved the arrow is set at index 0, with the source unresolved at index 1,
     * and with only the source resolved it is left as configured.
     */
    protected void configureAnchors(
            boolean sourceShapeResolved, boolean targetShapeResolved) {
        previewLine.setLineStyle((byte) 4);
        previewLine.setFillStyle((byte) 0);
        previewLine.setArrowStyle((byte) 1);
        previewLine.setArrowSize(5);

        if (sourceShapeResolved) {
            if (targetShapeResolved) {
                previewLine.setArrowAt(0, 1);
            }
        } else {
            previewLine.setArrowAt(1, 1);
        }
    }

    /**
     * The point list is rebuilt in reverse and the ends swapped, so the first point still belongs
     * to endElements[0].
     */
    protected void swapEnds() {
        List reversed = new ArrayList();
        for (int i = points.size() - 1; i >= 0; --i) {
            reversed.add(points.get(i));
        }
        points = reversed;
        DiagramElement t = endElements[1];
        endElements[1] = endElements[0];
        endElements[0] = t;
    }

    /**
     * Only topics can be picked as link ends.
     */
    public boolean acceptsElement(DiagramElement element) {
        return element instanceof MMTopicShape;
    }

}
