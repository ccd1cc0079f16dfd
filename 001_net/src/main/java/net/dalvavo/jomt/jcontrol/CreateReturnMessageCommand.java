/*
 * Builds a reply message in a sequence diagram by specialising the general message-creation
 * command. The source end is the original call's receiving end, and the reply is linked to that
 * call as its parent message, sending from the finish of the execution started by the call or from
 * the matching gate. The target end is either an end already related to the source, drawn as a
 * short two-point path beside the activation, or another end whose position decides which sides
 * the anchors sit on. The reply uses the reply message sort, an empty name, and hides parameters,
 * return value, types and index regardless of diagram settings.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.CommandException;
import app.menu.handlers.DestructionFactory;
import app.menu.handlers.DiagramElementAdder;
import app.InteractionUtil;
import app.menu.handlers.MessageFragmentUtil;

import java.util.Arrays;

import net.dalvavo.golf.geom2D.Point2D;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.LifelinePresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.SequenceMessageEndPresentation;
import net.dalvavo.jmodel.UMLSequenceDiagram;
import net.dalvavo.jmodel.impl.PresentationDefaults;

import org.eclipse.uml2.uml.BehaviorExecutionSpecification;
import org.eclipse.uml2.uml.ExecutionSpecification;
import org.eclipse.uml2.uml.Gate;
import org.eclipse.uml2.uml.InteractionFragment;
import org.eclipse.uml2.uml.Lifeline;
import org.eclipse.uml2.uml.Message;
import org.eclipse.uml2.uml.MessageEnd;
import org.eclipse.uml2.uml.MessageOccurrenceSpecification;
import org.eclipse.uml2.uml.MessageSort;

/**
 * Create Return Message
 *
 */
public class CreateReturnMessageCommand extends CreateMessageCommand {

    @Override
    protected SequenceMessageEndPresentation chooseEndPresentation(Message message, SequenceMessageEndPresentation currentSource) throws CommandException {
        // Only written, never read.
        double offset = 0.0;
        // The target presentation must be a message end presentation; any other type fails this
        // cast.
        SequenceMessageEndPresentation end = (SequenceMessageEndPresentation) targetPresentation;
        
        // check if the target is already related to the source
        if (containsPresentation(currentSource, end)) {
            // For an already related end, the tail anchor is its fraction of the target's height:
            // source maxY 150, spacing 20, target minY 100 and height 100 give (150 + 20 - 100) /
            // 100 = 0.7.
            layoutReturnMessage(message, currentSource, end);
            double s5 = (currentSource.getMaxY()+PresentationDefaults.getMessageSpacing()-end.getMinY())/end.getHeight();
            messagePresentation.setHeadAnchor(1, 1);
            messagePresentation.setTailAnchor(1, s5);
        } else {
            // A gate target is replaced by a new presentation of its matching gate, added to the
            // diagram, and the reply attaches to that instead.
            if (end.getModel() instanceof Gate) {
                Gate gate = InteractionUtil.findMatchingGate((Gate)end.getModel());
                SequenceMessageEndPresentation gatePresentation = JmodelFactory.INSTANCE.createSequenceMessageEndPresentation();
                DiagramElementAdder.add(gate, gatePresentation, diagram);
                end = gatePresentation;
            }
            createTargetEndPresentation(message, end);
            // Here no spacing is added: source maxY 150, target minY 100 and height 100 give 0.5.
            double s5 = (currentSource.getMaxY()-end.getMinY())/end.getHeight();
            
            // When the source lies right of the target, head x is 0 and tail x is 1; otherwise the
            // x values are swapped.
            if (currentSource.getMinX() > end.getMinX()) {
                messagePresentation.setHeadAnchor(0, 1);
                messagePresentation.setTailAnchor(1, s5);
            } else {
                messagePresentation.setHeadAnchor(1, 1);
                messagePresentation.setTailAnchor(0, s5);
            }
        }
        return end;
    }

    @Override
    protected SequenceMessageEndPresentation createEndPresentation(Message message, Presentation current) throws CommandException {
        // The current presentation is the receiving end of the message being replied to, and it is
        // returned unchanged as the reply's source end.
        SequenceMessageEndPresentation currentSource = (SequenceMessageEndPresentation)current;
        Message srcMessage = currentSource.getMessagePresentation().getMessage();
        MessageFragmentUtil.setParentMessage(message, srcMessage);
        MessageEnd receiveEvent = srcMessage.getReceiveEvent();
        // A gate receive event makes the matching gate the reply's send event, after adding a
        // presentation for that gate to the diagram.
        if (receiveEvent instanceof Gate) {
            Gate gate = InteractionUtil.findMatchingGate(receiveEvent);
            DiagramElementAdder.add(gate, JmodelFactory.INSTANCE.createSequenceMessageEndPresentation(), diagram);
            MessageFragmentUtil.setSendEvent(message, gate);
        } else if (receiveEvent instanceof MessageOccurrenceSpecification) {
            MessageOccurrenceSpecification roccur = (MessageOccurrenceSpecification)srcMessage.getReceiveEvent();
            if (currentSource.getParentPresentation() instanceof LifelinePresentation) {
                Lifeline targetLifeLine = ((LifelinePresentation)currentSource.getParentPresentation()).getLifeline();
                ExecutionSpecification endExec = null;
                // Looks for the first execution specification on the source lifeline that starts
                // at the call's receive occurrence; its finish occurrence becomes the reply's send
                // event.
                for (InteractionFragment frag : targetLifeLine.getCoveredBys()) {
                    if (frag instanceof ExecutionSpecification) {
                        if (((ExecutionSpecification) frag).getStart().equals(roccur)) {
                           endExec = (ExecutionSpecification)frag;
                           break;
                        }
                    }
                }
                // If no such execution exists, or the parent is not a lifeline presentation, no
                // send event is set here.
                if (endExec != null) {
                    MessageFragmentUtil.setSendEvent(message, DestructionFactory.createFinishOccurrence(endExec));
                }
            }
        }
        messagePresentation.setSourceEnd(currentSource);
        return currentSource;
    }


    @Override
    protected SequenceMessageEndPresentation createTargetEndPresentation(Message message, Presentation target) {
        SequenceMessageEndPresentation end = (SequenceMessageEndPresentation) target;
        
        // Gate?
        if (target.getModel() instanceof Gate) {
            // A gate target becomes the receive event directly.
            MessageFragmentUtil.setReceiveEvent(message, (MessageEnd)target.getModel());
        }
        
        if (end.getParentPresentation() instanceof LifelinePresentation) {
            Lifeline targetLifeLine = ((LifelinePresentation)end.getParentPresentation()).getLifeline();
            // For an end on a lifeline, a new message occurrence on that lifeline becomes the
            // receive event; this call runs after the gate check, so it sets the receive event
            // last when both apply.
            MessageFragmentUtil.setReceiveEvent(message, DestructionFactory.createMessageOccurrence(targetLifeLine));
        }
        messagePresentation.setTargetEnd(end);
        return end;
    }
    
    /**
     * Linear search by equals over the source's related presentations; false when the list is
     * empty.
     */
    public boolean containsPresentation(SequenceMessageEndPresentation source, SequenceMessageEndPresentation targe) {
        boolean result = false;
        for (Object p : source.getRelatedPresentations()) {
            if (p.equals(targe)) {
                result = true;
                break;
            }
        }
        return result;
    }
    
    public void layoutReturnMessage(Message message, SequenceMessageEndPresentation source,
                               SequenceMessageEndPresentation target) {
        // The target is extended when its bottom is above source maxY plus message spacing, so the
        // reply's lower point still falls within it.
        if (target.getMaxY() < (source.getMaxY() + PresentationDefaults.getMessageSpacing())) {
            target.extendHeight();
        }

        // Target maxX 210, activation width 10, source maxY 150 and spacing 20 give the points
        // (220, 150) and (220, 170).
        Point2D[] points = new Point2D[2];
        points[0] = new Point2D();
        points[1] = new Point2D();

        // activation right side
        points[0].x = target.getMaxX() + PresentationDefaults.getActivationWidth();
        points[0].y = source.getMaxY();

        points[1].x = points[0].x;
        points[1].y = points[0].y + PresentationDefaults.getMessageSpacing();

        messagePresentation.getPoints().clear();
        messagePresentation.getPoints().addAll(Arrays.asList(points));

        // The target's model must be a BehaviorExecutionSpecification; the receive event is a new
        // occurrence on the lifeline covered by that execution's finish.
        MessageFragmentUtil.setReceiveEvent(message, DestructionFactory.createMessageOccurrence(((BehaviorExecutionSpecification)target.getModel()).getFinish().getCovered()));
        messagePresentation.setTargetEnd(target);
    }

    @Override
    protected MessageSort defaultMessageSort() {
        return MessageSort.REPLY_LITERAL;
    }

    @Override
    protected boolean canCreate(ModelTransaction transaction) {
        // Creation needs the message presentation, the transaction and both end presentations; the
        // diagram is not checked here.
        if (messagePresentation == null || transaction == null) {
            return false;
        }
        if (sourcePresentation == null || targetPresentation == null) {
            return false;
        }
        return true;
    }
    
    @Override
    protected String createMessageName(Message message) {
        // Replies get an empty name rather than a generated one.
        return "";
    }
    
    @Override
    protected void copyDiagramSettings(UMLSequenceDiagram diagram) {
        // The diagram argument is ignored; the same four display flags are switched off for every
        // reply.
        messagePresentation.setShowParameters(false);
        messagePresentation.setShowReturnValue(false);
        messagePresentation.setShowParameterTypes(false);
        messagePresentation.setShowIndex(false);
    }

}
