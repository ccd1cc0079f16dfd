/*
 * Creates a destroy message in a sequence diagram between a source element and a target lifeline
 * or message end. addPoint checks the pair with validateMessage, which returns "VALID" or an error
 * message key. It then sets the anchors from the diagram settings and posts a
 * CreateDestroyMessageCommand that carries the enclosing combined fragment and the collected
 * points. While the user drags, computeSegmentPoints keeps the preview horizontal at the start
 * point's height, and isValid and canStartAt limit which elements may act as ends.
 */
package net.dalvavo.jomt.jcontrol.mode;

import app.menu.handlers.Messages;

import java.awt.event.MouseEvent;
import java.util.ArrayList;

import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.FramePresentation;
import net.dalvavo.jmodel.InteractionUsePresentation;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.LifelinePresentation;
import net.dalvavo.jmodel.NodeFinder;
import net.dalvavo.jmodel.ElementUtils;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.SequenceMessageEndPresentation;
import net.dalvavo.jmodel.SequenceMessagePresentation;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.jcontrol.CreateDestroyMessageCommand;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.uml2.uml.Lifeline;

/**
 * This class is Mode for create Destroy Message Presentation 
 * 
 *
 */
public class CreateDestroyMessageMode extends CreateMessageMode {

    /**
     * Get Create Destroy Message presentation and send CreateDestroyMessage
     * command 
     * 
     * This method posts CreateDestroyMessageCommand
     * to be drawn presentation of Destroy Message.
     * 
     * @see CreateMessageMode#addPoint(java.awt.event.MouseEvent)
     */
    @Override
    public void addPoint(MouseEvent e) {
        // The presentation is built before validation and is discarded if validation fails.
        SequenceMessagePresentation preMessage = JmodelFactory.INSTANCE.createSequenceMessagePresentation();

        preMessage.setStereotypeVisibility(Messages.bundle
                .getString("uml.message.stereotype_visibility"));
        preMessage.setConstraintVisibility(Messages.bundle
                .getString("uml.message.constraint_visibility"));

        // Any result other than "VALID" is itself the message key handed to the reporter.
        String r = validateMessage(presentations[0], presentations[1]);
        if (!r.equals("VALID")) {
            ErrorReporter.report("uml", r);
            clear();
            return;
        }

        JomtPresentation src = presentations[0];
        JomtPresentation dest = presentations[1];
        applyPointsTo(preMessage);

        // With center anchoring both ends sit at (0.5, 0.5); otherwise only lifeline ends are
        // moved to (0.0, 0.0) and other ends keep their default anchors.
        if (diagramPane.getContext().getSettings().isCenterAnchored()) {
            preMessage.setSourceAnchor(0.5, 0.5);
            preMessage.setTargetAnchor(0.5, 0.5);
        } else {
            if (src instanceof LifelinePresentation)
                preMessage.setSourceAnchor(0.0, 0.0);
            if (dest instanceof LifelinePresentation)
                preMessage.setTargetAnchor(0.0, 0.0);
        }

        editor.stopEditing();
        // Depth is the diagram's node count minus one, so 8 nodes give depth 7.
        preMessage.setDepth(NodeFinder
                .countNodes(diagramPane.getCurrentDiagram())
                - 1);
        CreateDestroyMessageCommand cmd = new CreateDestroyMessageCommand();
        cmd.setCombinedFragment(findCombinedFragment());
        cmd.setMessagePresentation(preMessage);
        cmd.setTargetPresentation(dest);
        cmd.setSourcePresentation(src);
        cmd.setDiagram((UMLDiagram) getDiagram());
        cmd.setPoints(getPoints());
        // Holding Shift while clicking sets the command's reply flag.
        cmd.setReplyFlag(e.isShiftDown());
        this.postCommand(new CommandEvent(e.getSource(), e.getID(),
                "CreateDestroyMessage", cmd, e.getModifiers()));
    }

    /**
     * Return mode result for validate message.
     * 
     * This method sets a message that is the result of validating.
     * 
     * @param src Presentation
     * @param dest a Presentation
     * @return a String of message result
     */
    @Override
    protected String validateMessage(Presentation src, Presentation dest) {
        // r starts as "VALID". The later rules overwrite it, so when several rules fail the last
        // one checked wins, while the termination and self checks return at once.
        String r = "VALID";

        String super_r = super.validateMessage(src, dest);

        // A missing target, a frame or an interaction use is rejected even when the superclass
        // check passes.
        if (dest == null || dest instanceof FramePresentation
                || dest instanceof InteractionUsePresentation)
            super_r = "invalid_message.message";
        if (!r.equals(super_r))
            return super_r;

        boolean ter = false;

        if (dest instanceof LifelinePresentation) {
            ter = ((LifelinePresentation) dest).isTerminated();
        } else if (dest instanceof SequenceMessageEndPresentation) {
            // The owner of a message end is cast to LifelinePresentation, so a message end is
            // assumed to be owned by a lifeline.
            ter = ((LifelinePresentation) ((SequenceMessageEndPresentation) dest)
                    .getOwnerPresentation()).isTerminated();
        }

        if (ter) {
            // A lifeline that is already terminated cannot receive a second destroy message, and
            // this check runs before the position and nesting checks.
            return "termination_exists.message";
        }

        // The y of the first collected point is used as the message height, so points must not be
        // empty here.
        double point = points.get(0).y;

        if (getModelElement(dest) instanceof Lifeline) {
            // The last message end is taken from the first presentation of the target lifeline. If
            // it lies lower than the message, for example an end at y=300 and a message at y=250,
            // the destroy message is refused.
            SequenceMessageEndPresentation lastEnd = ((LifelinePresentation) ElementUtils
                    .getPresentations((Lifeline) getModelElement(dest)).get(
                            0)).getLastMessageEnd();

            if (lastEnd != null && lastEnd.getY() > point)
                r = "destroy_message_lowest.message";
        }

        // A destroy message may not go to a message end nested under the source, or to a lifeline
        // that the source's nested ends reach.
        if (src instanceof SequenceMessageEndPresentation) {
            if (dest instanceof SequenceMessageEndPresentation) {
                if (((SequenceMessageEndPresentation) src).getNestedMessageEnds()
                        .contains((SequenceMessageEndPresentation) dest)) {
                    r = "destroy_message_cannot_be_nested.message";
                }
            } else if (dest instanceof LifelinePresentation) {
                if (((SequenceMessageEndPresentation) src)
                        .collectLifelines(new ArrayList<>()).contains(
                                (LifelinePresentation) dest))
                    r = "destroy_message_cannot_be_nested.message";
            }
        }

        // A message whose two ends share one model element is always refused, and this check
        // overrides any earlier result in r.
        if (src != null
                && getModelElement(src) == getModelElement(dest)) {
            return "destroy_message_cannot_be_self.message";
        }

        return r;
    }

    /**
     * @see CreateMessageMode#getSearchLevel()
     */
    @Override
    public int getSearchLevel() {
        return 4;

    }

    /**
     * 
     * @see CreateMessageMode#shouldAddPoint()
     */
    @Override
    protected boolean shouldAddPoint() {
        return false;
    }

    /**
     * Return Point2D for this mode painting.
     * 
     * @param e MouseEvent
     * @return computed points
     */
    @Override
    protected Point2D2[] computeSegmentPoints(MouseEvent e) {

        // Screen coordinates are converted to world coordinates before any geometry is computed.
        double wx = viewport.toWorldCoordX(e.getX());
        double wy = viewport.toWorldCoordY(e.getY());

        Point2D2 p2 = new Point2D2(wx, wy);

        currentPoint = new net.dalvavo.golf.geom2D.Point2D(p2);

        // The start defaults to the raw start point. It is only snapped to an anchor when the
        // source is neither a frame nor an interaction use.
        Point2D2 h = this.startPoint;
        if (presentations[0] != null
                && !(presentations[0] instanceof InteractionUsePresentation)
                && !(presentations[0] instanceof FramePresentation)) {
            h = computeAnchorPoint(presentations[0], e);
        }
        // The end point takes the start's y and the target anchor's x. For example, start
        // (100,200), mouse (400,260) and anchor x 380 give an end of (380,200), which is a
        // horizontal line.
        p2.y = this.startPoint.y;

        Point2D2 p5 = computeAnchorPoint(presentations[1], e);
        p2.x = p5.x;

        return new Point2D2[] { h, p2 };
    }

    /**
     * @see CreateMessageMode#isValid()
     */
    @Override
    protected boolean isValid() {
        // An empty target slot is accepted, so the check only limits which kinds of element may be
        // the target once one is set.
        if (presentations[1] == null) {
            return true;
        }

        if (!(presentations[1] instanceof LifelinePresentation)
                && !(presentations[1] instanceof SequenceMessageEndPresentation)
                && !(presentations[1] instanceof FramePresentation)
                && !(presentations[1] instanceof InteractionUsePresentation))
            return false;

        return true;
    }

    /**
     * @see CreateMessageMode#canStartAt(JomtPresentation)
     */
    @Override
    public boolean canStartAt(JomtPresentation p) {
        if (p instanceof LifelinePresentation
                || p instanceof FramePresentation
                || p instanceof InteractionUsePresentation)
            return true;

        // A message end can start a message only when it reports canStartMessage.
        if (p instanceof SequenceMessageEndPresentation) {
            if (((SequenceMessageEndPresentation) p).canStartMessage()) {
                return true;
            }
        }

        return false;
    }
}
