/*
 * Runs the interactive creation of a sequence-diagram message and ends by firing a
 * CreateMessageCommand. While the user drags, it computes a preview path: a horizontal line at the
 * start height, or a four-point loop when both ends resolve to the same lifeline. It also draws
 * guide lines on the lifelines at each end and outlines the combined-fragment operand band under
 * the drag. The inherited presentations[0] (source) and presentations[1] (target) are read
 * throughout. The highlights map ties each outlined fragment to its feedback rectangle, and
 * findCombinedFragment later hands that fragment to the command.
 */
package net.dalvavo.jomt.jcontrol.mode;

import app.menu.handlers.ElementModelUtil;
import common.LifelineMessageUtil;
import app.menu.handlers.LineShape;
import app.menu.handlers.Bounds2;
import app.menu.handlers.Messages;
import app.menu.handlers.MessageFragmentUtil;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.CombinedFragmentPresentation;
import net.dalvavo.jmodel.FramePresentation;
import net.dalvavo.jmodel.InteractionUsePresentation;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.LifelinePresentation;
import net.dalvavo.jmodel.NodeFinder;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.SequenceMessageEndPresentation;
import net.dalvavo.jmodel.SequenceMessagePresentation;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jmodel.UMLSequenceDiagram;
import net.dalvavo.jmodel.impl.MessageLayout;
import net.dalvavo.jomt.jcontrol.CreateMessageCommand;
import net.dalvavo.jomt.jutil.SelectionUtil;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Lifeline;
import org.eclipse.uml2.uml.Message;
import org.eclipse.uml2.uml.MessageSort;

public class CreateMessageMode extends CreateRelationMode {

    /**
     * Vertical guide lines drawn on the highlighted source and target lifelines; tempLine is
     * scratch space used while one of them is replaced.
     */
    private LineShape senderLine;
    private LineShape receiverLine;
    private LineShape tempLine;
    /**
     * endpointFigure outlines a message-end source and lifelineFigure a message-end target; each
     * is passed back into SelectionUtil so the previous outline is swapped rather than stacked.
     */
    private Bounds2 endpointFigure;
    private Bounds2 lifelineFigure;

    @Override
    public void attachDiagramView(DiagramView diagramView) {
        super.attachDiagramView(diagramView);
        // The sequence settings are disabled while this mode is attached, yet addPoint still reads
        // isCenterAnchor from them.
        view.getEditor().getSequenceSettings().setEnabled(false);
    }

    @Override
    public void addPoint(MouseEvent e) {
        SequenceMessagePresentation message = JmodelFactory.INSTANCE.createSequenceMessagePresentation();
        message.setStereotypeVisibility(Messages.instance.getBoolean("uml.message.stereotype_visibility"));
        message.setConstraintVisibility(Messages.instance.getBoolean("uml.message.constraint_visibility"));
        // The result is either "VALID" or a message key that is shown through ErrorReporter under
        // "uml".
        String validation = validateMessage(presentations[0], presentations[1]);
        if (!validation.equals("VALID")) {
            ErrorReporter.showError("uml", validation);
            clear();
            return;
        }
        JomtPresentation sourcePresentation = presentations[0];
        JomtPresentation targetPresentation = presentations[1];
        applyPointsTo(message);
        // With center anchors both ends sit at the middle of their shapes; otherwise only lifeline
        // ends are pinned, the source at (1.0, 0.0) and the target at (0.0, 0.0), and other kinds
        // keep their default anchors.
        if (view.getEditor().getSequenceSettings().isCenterAnchor()) {
            message.setSourceAnchor(0.5, 0.5);
            message.setTargetAnchor(0.5, 0.5);
        } else {
            if (sourcePresentation instanceof LifelinePresentation) {
                message.setSourceAnchor(1.0, 0.0);
            }
            if (targetPresentation instanceof LifelinePresentation) {
                message.setTargetAnchor(0.0, 0.0);
            }
        }
        canvas.clearPreview();
        // The index is the diagram's message count minus one; for example, with 3 messages counted
        // the new message gets index 2.
        message.setIndex(NodeFinder.countMessages(view.getDiagram()) - 1);
        CreateMessageCommand command = new CreateMessageCommand();
        command.setMessagePresentation(message);
        // The fragment is the one currently outlined under the drag, or null when none is.
        command.setCombinedFragment(findCombinedFragment());
        command.setTargetPresentation(targetPresentation);
        command.setSourcePresentation(sourcePresentation);
        command.setDiagram((UMLDiagram) getDiagram());
        command.setPoints(getPoints());
        // Holding Shift while finishing marks the new message as a reply.
        command.setReplyFlag(e.isShiftDown());
        // The built command is handed to listeners as a CommandEvent that carries the mouse
        // event's source, id and modifiers.
        fireCommand(new CommandEvent(e.getSource(), e.getID(), "CreateMessageCommand", command, e.getModifiers()));
    }

    /**
     * Returns the first CombinedFragmentPresentation key in highlights; if several are outlined,
     * the map's iteration order decides which one is returned.
     */
    protected CombinedFragmentPresentation findCombinedFragment() {
        for (Object key : highlights.keySet()) {
            if (key instanceof CombinedFragmentPresentation) {
                return (CombinedFragmentPresentation) key;
            }
        }
        return null;
    }

    /**
     * An if/else chain checks both ends, and a separate interaction-use check then runs and can
     * overwrite the chain's result. Both ends null, a target of an unsupported kind, or a target
     * message end without an owner gives the generic invalid key.
     */
    protected String validateMessage(Presentation source, Presentation target) {
        String result = "VALID";
        // A null source with a non-null target passes this chain, and so does a null target with a
        // non-null source.
        if (target == null && source == null) {
            result = "invalid_message.message";
        } else if (target != null
            && !(target instanceof LifelinePresentation)
            && !(target instanceof FramePresentation)
            && !(target instanceof InteractionUsePresentation)
            && !(target instanceof SequenceMessageEndPresentation)) {
            result = "invalid_message.message";
        } else if (target instanceof SequenceMessageEndPresentation
            && ((SequenceMessageEndPresentation) target).getOwnerPresentation() == null) {
            result = "invalid_message.message";
        }

        else if (source instanceof SequenceMessageEndPresentation) {
            if (target instanceof SequenceMessageEndPresentation) {
                LabelPresentation sender = ((SequenceMessageEndPresentation) source).getOwnerPresentation();
                LabelPresentation receiver = ((SequenceMessageEndPresentation) target).getOwnerPresentation();
                if (source != target && sender == receiver) {
                    result = "invalid_message_sender_receiver.message";
                }
            }
            // The create-message rule is checked only if nothing has failed yet.
            if (result == "VALID" && isCreateMessageAbove() && isLifelineCreateBlocked()) {
                result = "message_cannot_above_create_message.message";
            }
        } else if (source != null && source.equals(target)) {
            if (source instanceof InteractionUsePresentation || source instanceof FramePresentation) {
                result = "invalid_message.message";
            }
        }
        // Runs after the chain and can replace "VALID" or an earlier key. A message between an
        // interaction use and a lifeline it covers is rejected, whether that lifeline is given
        // directly or through a message end it owns.
        if (source != null && source instanceof InteractionUsePresentation) {
            Presentation targetLifeline = target;
            if (target instanceof SequenceMessageEndPresentation) {
                targetLifeline = ((SequenceMessageEndPresentation) target).getOwnerPresentation();
            }
            if (targetLifeline instanceof LifelinePresentation) {
                Lifeline l = ((LifelinePresentation) targetLifeline).getLifeline();
                if (((InteractionUsePresentation) source).getInteractionUse().getCovereds().contains(l)) {
                    result = "invalid_message_sender_receiver.message";
                }
            }
        } else if (target != null && target instanceof InteractionUsePresentation) {
            Presentation sourceLifeline = source;
            if (source instanceof SequenceMessageEndPresentation) {
                sourceLifeline = ((SequenceMessageEndPresentation) source).getOwnerPresentation();
            }
            if (sourceLifeline instanceof LifelinePresentation) {
                Lifeline l = ((LifelinePresentation) sourceLifeline).getLifeline();
                if (((InteractionUsePresentation) target).getInteractionUse().getCovereds().contains(l)) {
                    result = "invalid_message_sender_receiver.message";
                }
            }
        }
        return result;
    }

    @Override
    public int getSearchLevel() {
        return 4;
    }

    @Override
    protected boolean shouldAddPoint() {
        return false;
    }

    @Override
    protected Point2D2[] computeSegmentPoints(MouseEvent e) {
        double x = viewTransform.toWorldCoordX(e.getX());
        double y = viewTransform.toWorldCoordY(e.getY());
        Point2D2 p = new Point2D2(x, y);
        currentPoint = new net.dalvavo.golf.geom2D.Point2D(p);
        Point2D2 start = startPoint;
        if (presentations[0] != null) {
            if (!(presentations[0] instanceof InteractionUsePresentation) && !(presentations[0] instanceof FramePresentation)) {
                start = computeAnchorPoint(presentations[0], e);
            }
        }
        JomtPresentation endpoint = getTopPresentation(findItemsAt(e, getSearchLevel(), false));
        // A self-message is drawn when the source's model element is a lifeline and the element
        // under the cursor resolves to the same lifeline, found either through the top item or
        // through the presentation at the point.
        if (presentations[0] != null
            && getModelElement(presentations[0]) instanceof Lifeline
            && (endpoint != null && getModelElement(endpoint) instanceof Lifeline
                && getModelElement(presentations[0]) == getModelElement(endpoint)
                || findPresentationAt(e) != null && getModelElement(presentations[0]) == findPresentationAt(e).getModel())) {
            // Sender and receiver are the same lifeline: draw a self-message loop
            double w = MessageLayout.getSelfMessageWidth();
            double h = MessageLayout.getSelfMessageHeight();
            // For example, with start (100,50), startPoint.y 50, w 40 and h 20, the loop is
            // (100,50), (140,50), (140,70), (100,70).
            return new Point2D2[] { start, new Point2D2(start.x + w, startPoint.y),
                new Point2D2(start.x + w, startPoint.y + h), new Point2D2(start.x, startPoint.y + h) };
        } else {
            // Otherwise y is pinned to the start height so the line stays horizontal. The cursor y
            // is kept only over an interaction use or over a message end that has no message.
            if (endpoint instanceof SequenceMessageEndPresentation) {
                SequenceMessageEndPresentation sequenceMessageEnd = (SequenceMessageEndPresentation) endpoint;
                if (sequenceMessageEnd.getMessage() != null) {
                    p.y = startPoint.y;
                }
            } else if (!(endpoint instanceof InteractionUsePresentation)) {
                if (startPoint != null) {
                    p.y = startPoint.y;
                }
            }
        }
        // x snaps to the target's anchor: a lifeline's centre, a message end's right edge, or the
        // cursor x when the target is of another kind or null.
        p.x = computeAnchorPoint(presentations[1], e).x;
        return new Point2D2[] { start, p };
    }

    /**
     * Maps a presentation to the model element used for same-endpoint comparisons. A message end
     * resolves through its owner, lifelines and interaction uses give their model, and a frame
     * stands for the diagram's interaction. Anything else, including null or an ownerless message
     * end, gives null.
     */
    protected EObject getModelElement(Presentation p) {
        EObject element;
        if (p instanceof SequenceMessageEndPresentation
            && ((SequenceMessageEndPresentation) p).getOwnerPresentation() != null) {
            element = ((SequenceMessageEndPresentation) p).getOwnerPresentation() == null ? null : ((SequenceMessageEndPresentation) p).getOwnerPresentation()
                .getModel();
        } else if (p instanceof LifelinePresentation || p instanceof InteractionUsePresentation) {
            element = p.getModel();
        } else {
            if (p instanceof FramePresentation) {
                element = ((UMLSequenceDiagram) view.getDiagram()).getInteraction();
                return element;
            }
            element = null;
        }
        return element;
    }

    @Override
    protected void setupPreview(boolean isSourceInvalid, boolean isTargetInvalid) {
        // The validity flags are ignored, so the preview always has the same style and a
        // decoration on end 1.
        previewLine.setLineStyle((byte) 4);
        previewLine.setFillStyle((byte) 0);
        previewLine.setEndDecoration(1, 1);
    }

    @Override
    public boolean canStartAt(JomtPresentation presentation) {
        if (presentation instanceof LifelinePresentation || presentation instanceof FramePresentation
            || presentation instanceof InteractionUsePresentation) {
            return true;
        }
        if (presentation instanceof SequenceMessageEndPresentation
            && ((SequenceMessageEndPresentation) presentation).isStartable()) {
            return true;
        }
        if (presentation == null) {
            return true;
        }
        return false;
    }

    @Override
    protected Presentation resolveHighlightTarget(Presentation fig) {
        if (fig instanceof SequenceMessageEndPresentation) {
            return ((SequenceMessageEndPresentation) fig).getOwnerPresentation();
        } else {
            return fig;
        }
    }

    @Override
    protected void afterMouseMove() {
        for (CombinedFragmentPresentation combinedFragment : Iterables.filter(view.getDiagram()
            .getPresentations(), CombinedFragmentPresentation.class)) {
            if (isTargetFragment(combinedFragment)) {
                addFragmentFigure(combinedFragment);
            } else {
                removeFragmentFigure(combinedFragment);
            }
        }

    }

    /**
     * The innermost fragment wins: if a directly nested fragment contains the drag line, the outer
     * fragment is not a target.
     */
    private boolean isTargetFragment(CombinedFragmentPresentation combinedFragment) {
        List nestedPresentations = combinedFragment.getNestedPresentations();
        for (int i = 0; i < nestedPresentations.size(); i++) {
            if (nestedPresentations.get(i) instanceof CombinedFragmentPresentation) {
                if (containsCursor((CombinedFragmentPresentation) nestedPresentations.get(i))) {
                    return false;
                }
            }
        }

        return containsCursor(combinedFragment) && findRegionFor(combinedFragment) != null;
    }

    private boolean containsCursor(CombinedFragmentPresentation combinedFragment) {
        // Tests both ends of the horizontal message line, the start point and the cursor x at the
        // start height, so the whole line must lie inside the fragment; currentPoint must already
        // be set by computeSegmentPoints.
        return combinedFragment.getShape().contains(startPoint.x, startPoint.y)
            && combinedFragment.getShape().contains(currentPoint.x, startPoint.y);
    }

    private void addFragmentFigure(RectPresentation p) {
        if (highlights.containsKey(p)) {
            return;
        }
        // The cast relies on callers passing combined fragments, which afterMouseMove does.
        Bounds2 region = findRegionFor((CombinedFragmentPresentation) p);

        highlights.put(p, region);
        region.setLineStyle((byte) 11);
        region.setFillStyle((byte) 0);
        region.setLineWidth(2);

        feedbackLayer.add(region);
        canvas.updateLayers();
        canvas.redraw();
    }

    private void removeFragmentFigure(RectPresentation p) {
        if (!highlights.containsKey(p)) {
            return;
        }
        // The rectangle is taken from the map so the same object that was added to the feedback
        // layer is the one removed.
        Bounds2 region = highlights.remove(p);

        feedbackLayer.remove(region);
        region = null;
        canvas.updateLayers();
        canvas.redraw();
    }

    /**
     * Picks the operand band that contains startPoint.y. Offsets i+1 and i+2 are the top and
     * bottom of operand i relative to the fragment top, and a bottom of 0 extends the band to the
     * fragment bottom. For example, fragment y 100 with offsets 30 and 120 and a start at y 180
     * passes 180>130 and 180<220, which gives a band at y 130 with height 90.
     */
    private Bounds2 findRegionFor(CombinedFragmentPresentation p) {
        int operandCount = p.getOperands().size();
        Point2D2 offset = p.getLocation();
        double totalWidth = p.getWidth();
        double totalHeight = p.getHeight();

        // Find the specific region
        for (int i = 0; i < operandCount; i++) {
            double topOffset = p.getOperandOffset(i + 1);
            double bottomOffset = p.getOperandOffset(i + 2);
            if (startPoint.y > offset.y + topOffset) {
                if (bottomOffset == 0) {
                    return new Bounds2(offset.x, offset.y + topOffset, totalWidth, totalHeight
                        - topOffset);
                } else if (startPoint.y < offset.y + bottomOffset) {
                    return new Bounds2(offset.x, offset.y + topOffset, totalWidth, bottomOffset
                        - topOffset);
                }
            }
        }
        // A start above the first operand gets the header band; a fragment with no operands gets
        // its whole rectangle.
        if (operandCount > 0) {
            double topHeight = p.getOperandOffset(1);
            return new Bounds2(offset.x, offset.y, totalWidth, topHeight);
        } else {
            return new Bounds2(offset.x, offset.y, totalWidth, totalHeight);
        }
    }

    @Override
    protected boolean isValid() {
        if (isCreateMessageAbove() && isLifelineCreateBlocked()) {
            return false;
        }
        return (presentations[1] == null || presentations[1] instanceof LifelinePresentation
            || presentations[1] instanceof SequenceMessageEndPresentation || presentations[1] instanceof FramePresentation || presentations[1] instanceof InteractionUsePresentation);
    }

    /**
     * Non-message-end sources return true, but isLifelineCreateBlocked is false for them. The pair
     * can therefore only block a message-end source whose message is a create message and whose
     * getMessages list contains no create message.
     */
    private boolean isCreateMessageAbove() {
        if (!(presentations[0] instanceof SequenceMessageEndPresentation)) {
            return true;
        }

        SequenceMessageEndPresentation sequenceMessageEnd = (SequenceMessageEndPresentation) presentations[0];
        SequenceMessagePresentation existingMessage = sequenceMessageEnd.getMessage();
        if (existingMessage == null || !existingMessage.isCreateMessage()) {
            return false;
        }

        return hasNoLinkedMessage(sequenceMessageEnd);
    }

    private boolean hasNoLinkedMessage(SequenceMessageEndPresentation sequenceMessageEnd) {
        for (SequenceMessagePresentation existedMessage : sequenceMessageEnd.getMessages()) {
            if (existedMessage.isCreateMessage()) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when the source end belongs to a lifeline with at least one create message, among its
     * LifelineMessageUtil messages, that isReceiverAllowed reports false for.
     */
    private boolean isLifelineCreateBlocked() {
        if (!(presentations[0] instanceof SequenceMessageEndPresentation)) {
            return false;
        }

        LabelPresentation sender = ((SequenceMessageEndPresentation) presentations[0]).getOwnerPresentation();
        if (!(sender instanceof LifelinePresentation)) {
            return false;
        }

        return hasInvalidCreateMessage((LifelinePresentation) sender);
    }

    private boolean hasInvalidCreateMessage(LifelinePresentation sender) {
        for (Message existedMessage : findCreateMessages(sender)) {
            if (!isReceiverAllowed(existedMessage)) {
                return true;
            }
        }
        return false;
    }

    private List<Message> findCreateMessages(LifelinePresentation sender) {
        List<Message> existedMessages = new ArrayList<Message>();
        for (Message message : LifelineMessageUtil.getMessages(sender.getLifeline())) {
            if (message.getMessageSort() == MessageSort.CREATE_MESSAGE_LITERAL) {
                existedMessages.add(message);
            }
        }
        return existedMessages;
    }

    /**
     * Returns false when the current target is the first presentation found for the lifeline
     * covered by the create message's receive event, or is attached to that lifeline presentation;
     * it returns true when no target is set.
     */
    private boolean isReceiverAllowed(Message createMessage) {
        if (presentations[1] == null) {
            return true;
        }
        Presentation existedViewReceiver = app.menu.handlers.DiagramElements.findPresentations(
            MessageFragmentUtil.getCovered(createMessage.getReceiveEvent()), Presentation.class)
            .stream().findFirst()
            .orElse(null);
        if (presentations[1].equals(existedViewReceiver)) {
            return false;
        }
        if (existedViewReceiver instanceof LifelinePresentation && ((LifelinePresentation) existedViewReceiver).getAttachedPresentations()
            .contains(presentations[1])) {
            return false;
        }
        return true;
    }

    @Override
    protected boolean isAutoCompleteAfterClick() {
        return presentations[0] instanceof SequenceMessageEndPresentation
            || presentations[0] instanceof LifelinePresentation || presentations[0] instanceof FramePresentation || presentations[0] instanceof InteractionUsePresentation;
    }

    @Override
    protected List<LifelinePresentation> findListedTargets(MouseEvent e) {
        List<LifelinePresentation> targets = new ArrayList<LifelinePresentation>();

        List<Presentation> presentations = Lists.newArrayList(Iterables.filter(view.getDiagram()
            .getPresentations(), Presentation.class));
        List<JomtPresentation> list = new ArrayList<JomtPresentation>();
        for (Presentation pre : presentations) {
            if (pre instanceof JomtPresentation) {
                list.add((JomtPresentation) pre);
            }
        }
        double x = viewTransform.toWorldCoordX(e.getX());
        double y = viewTransform.toWorldCoordY(e.getY());
        LifelinePresentation p = NodeFinder.findLifelineAt(list,
            new Point2D2(x, y));
        if (p != null) {
            targets.add(p);
        }
        return targets;
    }

    /**
     * y is always startPoint.y, so every anchor lies on the start's horizontal. For a lifeline at
     * x 200 with width 40, the anchor x is 220; a message end uses its right edge, and other kinds
     * or null use the cursor x.
     */
    protected Point2D2 computeAnchorPoint(JomtPresentation presentation, MouseEvent e) {
        Point2D2 point;
        if (presentation instanceof LifelinePresentation) {
            Point2D2 pos = presentation.getLocation();
            double w = ((LifelinePresentation) presentation).getWidth();
            point = new Point2D2(pos.x + 0.5 * w, startPoint.y);
        } else {
            if (presentation instanceof SequenceMessageEndPresentation) {
                Point2D2 pos = presentation.getLocation();
                double w = ((SequenceMessageEndPresentation) presentation).getWidth();
                point = new Point2D2(pos.x + w, startPoint.y);
            } else {
                point = new Point2D2(viewTransform.toWorldCoordX(e.getX()), startPoint.y);
            }
        }
        return point;
    }

    @Override
    protected void onHighlighted(Presentation p, int highlightOffset) {
        if (p instanceof LifelinePresentation) {
            LifelinePresentation lifeline = (LifelinePresentation) p;
            Point2D2 lifelinePoint[] = new Point2D2[2];
            lifelinePoint[0] = new Point2D2(lifeline.getCenterX(), lifeline.getTopY());
            lifelinePoint[1] = new Point2D2(lifeline.getCenterX(), lifeline.getBottomY());
            if (highlightOffset == 0) {
                tempLine = senderLine;
            } else {
                tempLine = receiverLine;
            }
            if (tempLine != null) {
                feedbackLayer.remove(tempLine);
                tempLine = null;
            }
            tempLine = new LineShape();
            tempLine.setPoints(lifelinePoint);
            tempLine.setLineStyle((byte) 3);
            tempLine.setFillStyle((byte) 0);
            tempLine.setHeadStyle((byte) 3);
            tempLine.setLineWidth(2);
            feedbackLayer.add(tempLine);
            if (highlightOffset == 0)
                senderLine = tempLine;
            else
                receiverLine = tempLine;
        }
    }

    @Override
    protected void clearHighlight() {
        // Resets only the receiver side. The receiver guide line is removed when one exists.
        if (receiverLine != null) {
            feedbackLayer.remove(receiverLine);
            tempLine = null;
        }
        receiverLine = null;
        super.clearHighlight();
    }

    @Override
    protected void clearSourceHighlight() {
        // Mirrors clearHighlight for the sender guide line before delegating.
        if (senderLine != null) {
            feedbackLayer.remove(senderLine);
            tempLine = null;
        }
        senderLine = null;
        super.clearSourceHighlight();
    }

    @Override
    protected void clear() {
        super.clear();
    }

    @Override
    protected void onTargetSet(Presentation presentation) {
        if (isSameEndpointAsSource(presentation)) {
            return;
        }
        if (presentation instanceof SequenceMessageEndPresentation) {
            SequenceMessageEndPresentation sequenceMessageEnd = (SequenceMessageEndPresentation) presentation;
            if (sequenceMessageEnd.getMessage() == null) {
                lifelineFigure = SelectionUtil.showHighlight(sequenceMessageEnd, lifelineFigure, feedbackLayer);
            } else {
                lifelineFigure = SelectionUtil.removeHighlight(lifelineFigure, feedbackLayer);
            }
        } else {
            lifelineFigure = SelectionUtil.removeHighlight(lifelineFigure, feedbackLayer);
        }
    }

    private boolean isSameEndpointAsSource(Presentation presentation) {
        return presentations[0] != null
            && getModelElement(presentations[0]) == getModelElement(presentation);
    }

    @Override
    protected void onSourceSet(Presentation presentation) {
        if (presentation instanceof SequenceMessageEndPresentation) {
            SequenceMessageEndPresentation sequenceMessageEnd = (SequenceMessageEndPresentation) presentation;
            endpointFigure = SelectionUtil.showHighlight(sequenceMessageEnd, endpointFigure, feedbackLayer);
        } else {
            endpointFigure = SelectionUtil.removeHighlight(endpointFigure, feedbackLayer);
        }
    }

}
