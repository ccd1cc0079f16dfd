/*
 * Validates and builds a UML create message on a sequence diagram, where the message's receiving
 * end becomes a small execution specification that carries the newly created lifeline. canCreate
 * drives the flow. It first aligns the message start point with the lifeline positions through
 * adjustStartPoint. It then rejects self-creation, targets that were already created, starts below
 * the target's top end, and sources whose messages already end on the target.
 * chooseEndPresentation then calls createExecutionSpecification, which moves the target lifeline
 * to the message height and wires the receive occurrence into the model. The fields
 * sourcePresentation, targetPresentation, points, messagePresentation and diagram are shared
 * through the CreateMessageCommand superclass.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.CommandException;
import app.menu.handlers.DestructionFactory;
import app.menu.handlers.DiagramElementAdder;
import common.ExecutionSpecificationUtil;
import app.menu.handlers.MessageFragmentUtil;
import app.menu.handlers.MessageResources;

import com.google.common.annotations.VisibleForTesting;

import java.util.ArrayList;
import java.util.List;

import net.dalvavo.golf.geom2D.Offset;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.ExecutionSpecificationPresentation;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.LifelinePresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.SequenceMessageEndPresentation;
import net.dalvavo.jmodel.SequenceMessagePresentation;
import net.dalvavo.jmodel.UMLSequenceDiagram;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.uml2.uml.BehaviorExecutionSpecification;
import org.eclipse.uml2.uml.ExecutionSpecification;
import org.eclipse.uml2.uml.InteractionFragment;
import org.eclipse.uml2.uml.Lifeline;
import org.eclipse.uml2.uml.Message;
import org.eclipse.uml2.uml.MessageOccurrenceSpecification;
import org.eclipse.uml2.uml.MessageSort;

public class CreateCreateMessageCommand extends CreateMessageCommand {

    /**
     * Only applies when there is no source or the source is a lifeline. y becomes the larger of
     * the source and target lifelines' position y, with 0 for a missing source, and the first
     * point is only ever pushed down to it. For example, source at 40, target at 120 and point at
     * 80 moves the point to 120; a point at 150 stays.
     */
    @Override
    protected void adjustStartPoint() {
        if (sourcePresentation == null || sourcePresentation instanceof LifelinePresentation) {
            LifelinePresentation line = (LifelinePresentation) sourcePresentation;
            double y = line != null ? line.getPosition().y : 0;
            if (targetPresentation instanceof LifelinePresentation) {
                y = Math.max(((LifelinePresentation) targetPresentation).getPosition().y, y);
            }
            // Point 0 is the message start; it is mutated in place, so the change is visible to
            // every later check that reads points.get(0).
            Point2D2 point = (Point2D2) points.get(0);
            if (y > point.y) {
                point.setLocation(point.x, y);
            }
        }
    }

    /**
     * Moves the target lifeline so that its vertical middle sits on the message start y; for
     * example, point y 200 and height 40 give a lifeline y of 180. It then creates a
     * creation-flagged execution specification presentation that owns the lifeline. Finally it
     * links a behavior execution specification and receive occurrence into the message model.
     */
    protected SequenceMessageEndPresentation createExecutionSpecification(Message message) throws CommandException {
        LifelinePresentation line = asLifeline(targetPresentation);
        Point2D2 point = (Point2D2) points.get(0);
        double x = line.getLocation().x;
        line.setLocation(new Point2D2(x, point.y - (line.getHeight() / 2.0)));

        ExecutionSpecificationPresentation spec = JmodelFactory.eINSTANCE.createExecutionSpecificationPresentation();
        spec.setCreationFlag(true);
        // The class cast throws if the diagram is not a UMLSequenceDiagram; canCreate returns
        // false for any other diagram type.
        if (UMLSequenceDiagram.class.cast(diagram).isActivationVisible()) {
            // 300 / 30 is integer arithmetic and gives a width of 10; hidden activations get zero
            // width so the specification takes no horizontal space.
            spec.setWidth(300 / 30);
        } else {
            spec.setWidth(0);
        }
        spec.setHeight(25);
        // Centres the specification horizontally on the lifeline and uses the lifeline's already
        // moved y, so the lifeline must be relocated before this line.
        spec.setLocation(new Point2D2(line.getCenterX() - (spec.getWidth() / 2), line.getY()));
        spec.setDepth(messagePresentation.getDepth());
        spec.getChildren().add(line);

        // Reuses or creates the behavior specification on the lifeline's model element and
        // registers it with the diagram paired to the presentation built above.
        BehaviorExecutionSpecification specification = ExecutionSpecificationUtil.getOrCreateBehavior(line.getLifelineElement());
        DiagramElementAdder.add(specification, spec, diagram);

        // The receive occurrence is bound both ways, as the message's receive event and as its
        // message, before the specification is nested under the message presentation.
        MessageOccurrenceSpecification fragment = DestructionFactory.createReceiveOccurrence(specification, message.getMessageSort());
        MessageFragmentUtil.setReceiveEvent(message, fragment);
        fragment.setMessage(message);
        messagePresentation.addChild(spec);

        return spec;
    }

    /**
     * Rejects a message from a lifeline to itself, including the case where neither end resolves
     * to a lifeline (both null). It also rejects a target that was already created by another
     * create message.
     */
    protected boolean isValidCreateTarget() {
        LifelinePresentation sourceLine = asLifeline(sourcePresentation);
        LifelinePresentation targetLine = asLifeline(targetPresentation);
        if (sourceLine == targetLine) {
            return false;
        }
        return !hasCreateMessage(targetLine);
    }

    /**
     * Accepts either a lifeline or a message end, whose owner is cast to a lifeline; any other
     * type, and null, yield null.
     */
    @VisibleForTesting
    LifelinePresentation asLifeline(Presentation target) {
        LifelinePresentation lifeline = null;
        if (target instanceof LifelinePresentation) {
            lifeline = (LifelinePresentation) target;
        } else if (target instanceof SequenceMessageEndPresentation) {
            SequenceMessageEndPresentation end = (SequenceMessageEndPresentation) target;
            lifeline = (LifelinePresentation) end.getOwner();
        }
        return lifeline;
    }

    /**
     * A lifeline counts as created when any covering execution specification starts with a message
     * occurrence whose message is a create message.
     */
    protected boolean hasCreateMessage(LifelinePresentation target) {
        Lifeline line = (Lifeline) target.getModelElement();
        for (InteractionFragment fragment : line.getCoveredBys()) {
            if (fragment instanceof ExecutionSpecification) {
                ExecutionSpecification spec = (ExecutionSpecification) fragment;
                if (spec.getStart() instanceof MessageOccurrenceSpecification) {
                    MessageOccurrenceSpecification moc = (MessageOccurrenceSpecification)spec.getStart();
                    if (moc.getMessage().getMessageSort() == MessageSort.CREATE_MESSAGE_LITERAL) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns true when the target lifeline has a top end lying strictly above the message start
     * y, so the create message would arrive below an existing end. For example, a top end at 100
     * and a start at 150 give true, and canCreate rejects the message. With no top end the result
     * is false.
     */
    protected boolean isSourceAboveTop() {
        Point2D2 point = (Point2D2) points.get(0);
        double y = point.y;
        LifelinePresentation line = asLifeline(targetPresentation);
        SequenceMessageEndPresentation top = line.getTopEnd();
        if (top != null && top.getLocation().y < y) {
            return true;
        }
        return false;
    }

    /**
     * Only a source lifeline that was itself created is examined. Null sources, message-end
     * sources and non-lifeline sources all pass. The source is invalid when a message in its
     * lifeline's message container already targets an end owned by the target lifeline.
     */
    private boolean hasInvalidCreateSource() {
        if (sourcePresentation == null) {
            return false;
        }
        if (sourcePresentation instanceof SequenceMessageEndPresentation) {
            return false;
        }
        LifelinePresentation lifeline = asLifeline(sourcePresentation);
        if (lifeline == null) {
            return false;
        }
        if (!hasCreateMessage(lifeline)) {
            return false;
        }
        @SuppressWarnings("unchecked")
        List<SequenceMessagePresentation> messages = lifeline.getMessageContainer().getMessages();
        if (messages.size() > 0) {
            if (containsInvalidSource(messages)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Messages with no target presentation are skipped; the first message whose target end belongs
     * to the target lifeline makes the whole check true.
     */
    private boolean containsInvalidSource(List<SequenceMessagePresentation> messages) {
        for (SequenceMessagePresentation mp : messages) {
            JomtPresentation dest = mp.getTargetPresentation();
            if (dest != null) {
                if (isSourceOfLifeline(dest)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True only for a message end whose owner equals the target lifeline; lifelines and other
     * presentations are never counted.
     */
    @VisibleForTesting
    boolean isSourceOfLifeline(Presentation dest) {
        boolean invalid = false;
        if (dest instanceof SequenceMessageEndPresentation) {
            SequenceMessageEndPresentation end = (SequenceMessageEndPresentation) dest;
            LabelPresentation owner = end.getOwner();
            LifelinePresentation line = asLifeline(targetPresentation);
            if (line.equals(owner)) {
                invalid = true;
            }
        }
        return invalid;
    }

    /**
     * Pushes down ends on the same lifeline that overlap the bottom of the given end. The
     * presentation itself is excluded from the search. For example, an end at y 100 with height 25
     * gives y 125, and an end found at 110 is shifted down by 15 to 125. The raw List double cast
     * adapts the untyped result of getEndsBelow.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void adjustNextPresentation(SequenceMessageEndPresentation presentation) {
        double y = presentation.getLocation().y + presentation.getHeight();
        LifelinePresentation lifeline = asLifeline(presentation);
        List<SequenceMessageEndPresentation> exclusions = new ArrayList<SequenceMessageEndPresentation>();
        exclusions.add(presentation);
        for (SequenceMessageEndPresentation lower : (List<SequenceMessageEndPresentation>) (List) lifeline.getEndsBelow(y, exclusions)) {
            double ybase = lower.getLocation().y;
            if (y > ybase) {
                Offset diff = new Offset(0, y - ybase);
                shiftPresentation(lower, diff);
            }
        }
    }

    /**
     * The supplied end presentation is ignored; a create message always ends on a fresh execution
     * specification.
     */
    @Override
    protected SequenceMessageEndPresentation chooseEndPresentation(Message message, SequenceMessageEndPresentation presentation) throws CommandException {
        return createExecutionSpecification(message);
    }

    @Override
    protected boolean isLifelineEnd(SequenceMessageEndPresentation curPresentation) {
        return true;
    }

    @Override
    protected MessageSort defaultMessageSort() {
        return MessageSort.CREATE_MESSAGE_LITERAL;
    }

    /**
     * The start point is adjusted before validation because isSourceAboveTop reads the adjusted
     * point. The adjustment persists even when a later check fails. Each rejection after the null
     * checks shows a localized message, except the final diagram-type check, which fails silently.
     */
    @Override
    protected boolean canCreate(ModelTransaction transaction) {
        if (null == messagePresentation || null == transaction) {
            return false;
        }
        if (targetPresentation == null) {
            return false;
        }

        adjustStartPoint();

        if (!isValidCreateTarget()) {
            ErrorReporter.showMessage("uml", "invalid_create_message.message");
            return false;
        }

        if (isSourceAboveTop()) {
            ErrorReporter.showMessage("uml", "create_message_top.message");
            return false;
        }

        if (hasInvalidCreateSource()) {
            ErrorReporter.showMessage("uml", "create_message_invalid_source.message");
            return false;
        }
        if (!(diagram instanceof UMLSequenceDiagram)) {
            return false;
        }
        return true;
    }

    @Override
    protected String createMessageName(Message message) {
        return MessageResources.getInstance().getString("uml.create.msg.label");
    }

}
