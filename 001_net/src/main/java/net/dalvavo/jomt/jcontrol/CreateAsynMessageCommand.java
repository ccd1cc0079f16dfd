/*
 * Creates an asynchronous call message in a sequence diagram by supplying the inherited message
 * flow with its sort and its target end. The kind of target end depends on what the message lands
 * on. A lifeline gets a new execution specification, an existing end receives the message on its
 * behavior execution, and a frame or interaction use gets a gate. Anything else gets a bare end
 * presentation with no model element. The return-message and height-extension hooks do nothing,
 * and the right edge of a destination is its left side.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.CommandException;
import app.menu.handlers.DestructionFactory;
import app.menu.handlers.DiagramElementAdder;
import app.ExecutionSpecificationFactory;
import app.GateFactory;
import app.menu.handlers.MessageFragmentUtil;

import java.util.List;

import net.dalvavo.golf.geom2D.Offset;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.ExecutionSpecificationPresentation;
import net.dalvavo.jmodel.FramePresentation;
import net.dalvavo.jmodel.InteractionUsePresentation;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.LifelinePresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.PresentationContainer;
import net.dalvavo.jmodel.SequenceMessageEndPresentation;
import net.dalvavo.jmodel.SequenceMessagePresentation;
import net.dalvavo.jmodel.UMLSequenceDiagram;

import org.eclipse.uml2.uml.BehaviorExecutionSpecification;
import org.eclipse.uml2.uml.Gate;
import org.eclipse.uml2.uml.Message;
import org.eclipse.uml2.uml.MessageOccurrenceSpecification;
import org.eclipse.uml2.uml.MessageSort;

/**
 * Implements the command to create asynchronous message in UML Sequence diagram.
 *
 */
public class CreateAsynMessageCommand extends CreateMessageCommand {

	/**
	 * Returns the asynchronous call literal.
	 */
	@Override
    protected MessageSort defaultMessageSort() {
		return MessageSort.ASYNCH_CALL_LITERAL;
	}

	/**
	 * When the message runs from an interaction use to an end, the interaction use is stretched
	 * vertically to reach that end. With the ref at top 100 and height 40, and the end at top 150
	 * and height 20, the height becomes 150+20-100=70. With the ref at top 200 and height 40, and
	 * the end at top 150, the height becomes 200+40-150=90 and the top moves to 150.
	 */
	@Override
	protected void adjustStartPoint() {
		if (sourcePresentation instanceof InteractionUsePresentation
				&& targetPresentation instanceof SequenceMessageEndPresentation) {
			SequenceMessageEndPresentation end = (SequenceMessageEndPresentation) targetPresentation;
			InteractionUsePresentation ref = (InteractionUsePresentation) sourcePresentation;
			if (ref.getLocation().getY() < end.getLocation().getY()) {
				ref.setHeight(end.getLocation().getY() + end.getHeight() - ref.getLocation().getY());
				ref.setLocation(new Point2D2(ref.getLocation().getX(), ref.getLocation().getY()));
			} else {
				ref.setHeight(ref.getLocation().getY() + ref.getHeight() - end.getLocation().getY());
				ref.setLocation(new Point2D2(ref.getLocation().getX(), end.getLocation().getY()));
			}
		}
	}

	@Override
	protected SequenceMessageEndPresentation createTargetEndPresentation(Message message, Presentation destination) throws CommandException {
		// Without a source end, no target end is created and null is returned.
		SequenceMessageEndPresentation sourceEnd = messagePresentation.getSourceEnd();
		if (sourceEnd == null) {
			return null;
		}
		// If the target end is a child end or is already linked to the source end, the destination
		// becomes that end's owner presentation.
		if (destination instanceof SequenceMessageEndPresentation) {
			SequenceMessageEndPresentation endDest = (SequenceMessageEndPresentation) targetPresentation;
			List<SequenceMessageEndPresentation> sources = messagePresentation.getSourceEnd().getLinkedEnds();
			if (endDest.getParentEnd() != null || sources.contains(endDest)) {
				destination = endDest.getOwnerPresentation();
			}
		}

		SequenceMessageEndPresentation result = null;
		// points 0 and 1 are the start and end of the drawn message.
		Point2D2 start = (Point2D2) points.get(0);
		Point2D2 end = (Point2D2) points.get(1);
		// Whether activations are shown decides the width of a new end, 10 or 0.
		boolean activationShown = UMLSequenceDiagram.class.cast(diagram).isActivationShown();
		if (destination instanceof LifelinePresentation) {
			ExecutionSpecificationPresentation exec = JmodelFactory.INSTANCE.createExecutionSpecificationPresentation();
			exec.setAutoResize(true);
			if (activationShown) {
				exec.setWidth(10.0);
			} else {
				exec.setWidth(0);
			}
			exec.setHeight(25.0);
			LifelinePresentation llp = (LifelinePresentation) destination;
			// The execution is centred on the lifeline and placed at the message's start Y; with
			// left 50 and width 80 the centre is 90, so a 10-wide execution sits at x 85.
			double x = llp.getLeft() + llp.getWidth() / 2;
			exec.setLocation(new Point2D2(x - exec.getWidth() / 2, start.getY()));
			exec.setDepth(messagePresentation.getDepth());
			exec.getLifelines().add(llp);
			// A model execution specification is created on the lifeline, and its receive
			// occurrence becomes the message's receive event.
			BehaviorExecutionSpecification b = ExecutionSpecificationFactory.create(llp.getLifeline());
			DiagramElementAdder.add(b, exec, diagram);
			MessageOccurrenceSpecification event = DestructionFactory.createReceiveOccurrence(b, message.getMessageSort());
			MessageFragmentUtil.setReceiveEvent(message, event);
			messagePresentation.setTargetEnd(exec);
			result = exec;
		} else if (destination instanceof SequenceMessageEndPresentation) {
			SequenceMessageEndPresentation smep = (SequenceMessageEndPresentation) destination;
			// The end's model is cast to BehaviorExecutionSpecification; the new receive
			// occurrence becomes both that execution's start and the message's receive event.
			BehaviorExecutionSpecification exec = (BehaviorExecutionSpecification) smep.getModel();
			MessageOccurrenceSpecification event = DestructionFactory.createReceiveOccurrence(exec, message.getMessageSort());
			result = smep;
			exec.setStart(event);
			MessageFragmentUtil.setReceiveEvent(message, event);
			if (smep.getChildEnds().isEmpty()) {
				if (!smep.getChildEnds().isEmpty()) {
					smep.translate(new Offset(0, start.getY() - smep.getTop()));
				}
				// For an end with no child ends, each message already on it takes the new message
				// as its parent.
				List<SequenceMessagePresentation> list = smep.getMessages();
				for (SequenceMessagePresentation mep : list) {
					MessageFragmentUtil.setParentMessage(mep.getMessage(), message);
				}
			}
			messagePresentation.moveBy(0, 0);
			messagePresentation.setTargetEnd((JomtPresentation) destination);
		} else if (destination instanceof FramePresentation || destination instanceof InteractionUsePresentation) {
			PresentationContainer f = (PresentationContainer) destination;
			// A gate is created on the frame or interaction use; its presentation has zero size
			// and is positioned by adjustGateEnd.
			Gate gate = GateFactory.createGate(f);
			SequenceMessageEndPresentation end0 = JmodelFactory.INSTANCE.createGatePresentation();
			end0.setAutoResize(true);
			end0.setWidth(0);
			end0.setHeight(0);
			adjustGateEnd(sourceEnd, start, end, f, end0);
			end0.setDepth(messagePresentation.getDepth());
			MessageFragmentUtil.setReceiveEvent(message, gate);
			DiagramElementAdder.add(gate, end0, diagram);
			end0.setContainer(f);
			messagePresentation.setTargetEnd(end0);
			result = end0;
		} else {
			// Fallback: a presentation-only end at the message's end X and start Y, added to the
			// diagram with a null model element.
			SequenceMessageEndPresentation end0 = JmodelFactory.INSTANCE.createExecutionSpecificationPresentation();
			end0.setAutoResize(true);
			if (activationShown) {
				end0.setWidth(10.0);
			} else {
				end0.setWidth(0);
			}
			end0.setHeight(10.0);
			Point2D2 source_start = (Point2D2) points.get(0);
			Point2D2 source_end = (Point2D2) points.get(1);
			end0.setLocation(new Point2D2(source_end.getX(), source_start.getY()));
			end0.setDepth(messagePresentation.getDepth());
			DiagramElementAdder.add(null, end0, diagram);
			messagePresentation.setTargetEnd(end0);
			result = end0;
		}
		// The direction is updated once the target end has been set in whichever branch ran.
		updateDirection();
		return result;
	}

	/**
	 * Asynchronous messages get no return message.
	 */
	@Override
	protected void createReturnMessage() {

	}

	@Override
	protected void extendHeight(SequenceMessageEndPresentation end, SequenceMessageEndPresentation other) {}

	/**
	 * The left side of the destination is used as its right edge.
	 */
	@Override
	protected double rightEdge(SequenceMessageEndPresentation destination) {
		return destination.getLeft();
	}

	
}
