/*
 * Moves a sequence-diagram activation either onto another lifeline or sideways by a fixed offset,
 * as one model transaction. execute first runs a series of checks: destroy messages, the creation
 * and destroy bounds on the target, nested targets, and creation-message cycles. On the first
 * failure it shows a message and stops without changing anything. If all checks pass, it shifts
 * the activation and its related activations, rehomes execution specifications and message
 * occurrences onto the target lifeline, reroutes the connecting and self messages, re-lays out the
 * diagram, and puts the messages' fragments back into the operands given by operandMap. Callers
 * set messageEnd, operandMap, and either targetLifeline or offset before calling execute.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.MessageFragmentUtil;
import app.menu.handlers.ProjectHolder;
import app.menu.handlers.SequenceDiagramLayout;

import com.google.common.collect.Iterables;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.geom2D.Offset;
import net.dalvavo.golf.geom2D.Point2D;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.ExecutionSpecificationPresentation;
import net.dalvavo.jmodel.LifelinePresentation;
import net.dalvavo.jmodel.SequenceMessageEndPresentation;
import net.dalvavo.jmodel.SequenceMessagePresentation;
import net.dalvavo.jmodel.UMLSequenceDiagram;
import net.dalvavo.jmodel.ElementUtils;
import net.dalvavo.jmodel.impl.SelfMessageLayout;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.UniqueEList;
import org.eclipse.uml2.uml.BehaviorExecutionSpecification;
import org.eclipse.uml2.uml.Interaction;
import org.eclipse.uml2.uml.InteractionFragment;
import org.eclipse.uml2.uml.InteractionOperand;
import org.eclipse.uml2.uml.Lifeline;
import org.eclipse.uml2.uml.Message;
import org.eclipse.uml2.uml.MessageEnd;
import org.eclipse.uml2.uml.MessageOccurrenceSpecification;

public class MoveActivationCommand extends AbstractCommand {

	/**
	 * The activation being moved; every check and move is measured from it, and when it is null
	 * execute does nothing.
	 */
	private SequenceMessageEndPresentation messageEnd;
	/**
	 * When null, the move is sideways by offset: no execution is rehomed and no covered lifeline
	 * is changed.
	 */
	private LifelinePresentation targetLifeline;

	/**
	 * Captured at the start of execute, before anything moves, so later steps can tell which
	 * nested and child activations still sit on the old lifeline.
	 */
	private LifelinePresentation sourceLifeline;

	/**
	 * Set only when a creation message passes its checks, so that the target lifeline is realigned
	 * vertically to the creation point.
	 */
	boolean created = false;

	/**
	 * Filled in by linksToTarget with the activator that comes from the target lifeline;
	 * adjustConnectingMessage does nothing while this stays null.
	 */
	SequenceMessagePresentation connectingMessage = null;
	/**
	 * Used by mergeFragments, which reads every entry and then clears the map, so it must be set
	 * before execute reaches the transaction.
	 */
	private Map<SequenceMessagePresentation, InteractionOperand> operandMap;
	/**
	 * Horizontal distance used by moveTarget only when targetLifeline is null.
	 */
	private double offset = 0;

	@Override
	public void execute() {
		if (messageEnd == null) {
			return;
		}

		sourceLifeline = messageEnd.getLifeline();

		// An activation that ends in a destroy message cannot be moved.
		if (messageEnd.getDestroyMessage() != null) {
			ErrorReporter.showMessage("app", "invalid_destroy_msg.message");
			return;
		}

		// limit for creation message.
		if (targetLifeline != null && targetLifeline.getCreationActivation() != null) {
			// Top of the creation activation's activator; a message above it would happen before
			// the target lifeline exists.
			double y = ((Point2D) targetLifeline.getCreationActivation().getActivator().getPoints().get(0)).y;
			// For example, with a creation point at y 120, a message at y 100 gives minMessageY
			// 100 < 120, so the move is rejected.
			if (minMessageY() < y) {
				ErrorReporter.showMessage("uml", "create_message_top.message");
				return;
			}
		}
		// limit for destroy message
		if (targetLifeline != null && targetLifeline.getDestroyActivation() != null) {
			double y = ((Point2D) targetLifeline.getDestroyActivation().getActivator().getPoints().get(0)).y;
			// With no messages at all, minMessageY returns Double.MAX_VALUE, which is always >= y,
			// so any target with a destroy activation rejects an activation that has no messages.
			if (minMessageY() >= y) {
				ErrorReporter.showMessage("uml", "destroy_message_lowest.message");
				return;
			}
		}

		// limit for moving to nested target(activation)
		List<SequenceMessagePresentation> list = collectDirectMessages(messageEnd);
		if (list.isEmpty()) {
			// When no asynchronous call reaches the target, a synchronous call chain that reaches
			// it would put the activation inside its own callee, so the move is refused.
			if (hasNestedTarget(messageEnd)) {
				ErrorReporter.showMessage("app", "invalid_nested_msg.message");
				return;
			}
		}

		// limit for having creation message.
		if ((targetLifeline != null) && (messageEnd.getActivator() != null)
				&& (messageEnd.getActivator().isCreateMessage())) {
			// Refused if the target already has a creation activation or created this lifeline
			// further up the chain.
			if (!canCreateLifeline()) {
				ErrorReporter.showMessage("app", "invalid_create_msg.message");
				return;
			}

			// limit for creation of under activation.
			if (!isWithinSourceBounds()) {
				ErrorReporter.showMessage("uml", "create_message_top.message");
				return;
			}
			sourceLifeline = messageEnd.getLifeline();
			created = true;
		}

		//
		// limit for message to each other.
		//
		List<LifelinePresentation> lifelines = new ArrayList<LifelinePresentation>();

		if (targetLifeline != null && lifelines.contains(targetLifeline.getLifelineModel())) {
			ErrorReporter.showMessage("uml", "invalid_message_sender_receiver.message");
			return;
		}

		// check link to target
		boolean linksToTarget = linksToTarget(messageEnd);

		try {
			ModelTransaction tx = ProjectHolder.instance.getCurrentProject().transaction;
			try {
				// Order matters: moveTarget clears two-point routes that adjustConnectingMessage
				// and adjustActivation rebuild only when a route is empty, and executions are
				// rehomed before occurrences are reassigned.
				tx.beginTransaction();

				moveTarget();

				rehomeExecution();

				reassignCoveredBys();

				adjustConnectingMessage(linksToTarget);

				for (SequenceMessagePresentation m : list) {
					adjustActivation(m);
				}

				if (targetLifeline != null) {
					if (created) {
						// For example, with the creation message at y 180 and the target lifeline
						// at y 40, the lifeline moves down by 140 so that its head meets the
						// message.
						double y = ((Point2D) messageEnd.getActivator().getPoints().get(0)).y;
						targetLifeline.move(new Offset(0, y - targetLifeline.getY()));
						sourceLifeline.fitHeight();
					}
					targetLifeline.refresh();
					targetLifeline.arrangeActivations();
				}
				if (sourceLifeline != null) {
					// Activations left on the old lifeline recompute their message anchors after
					// the move.
					for (SequenceMessageEndPresentation m : Iterables.filter(sourceLifeline.getActivations(),
							SequenceMessageEndPresentation.class)) {
						m.adjustMessages();
					}
				}

				SequenceDiagramLayout.arrange((UMLSequenceDiagram) messageEnd.getDiagram());
				messageEnd.refreshLayout();

				// merge fragmentControl
				boolean applied = mergeFragments();
				if (applied) {
					SequenceDiagramLayout.arrangeFragments((UMLSequenceDiagram) messageEnd.getDiagram());
				}

				tx.endTransaction();
			} catch (ModelException e) {
				ErrorReporter.report(e);
				tx.abortTransaction();
			} catch (Exception e) {
				tx.abortTransaction();
				throw e;
			}

		} catch (Exception e) {
			ErrorReporter.report(e);
		}

	}

	/**
	 * Extract fragment and rebuild interactionFragment
	 */
	private boolean mergeFragments() {
		// Groups fragments by their new owner using identity, so two different operands that
		// compare equal still stay separate keys.
		IdentityHashMap<InteractionFragment, List<InteractionFragment>> map =
				new IdentityHashMap<InteractionFragment, List<InteractionFragment>>();
		for (SequenceMessagePresentation msg : operandMap.keySet()) {

			Message m = msg.getMessageModel();
			InteractionOperand operand = operandMap.get(msg);
			Interaction interaction = m.getInteraction();

			// A message with no operand entry returns to its interaction's top-level fragment
			// list.
			InteractionFragment target = (operand != null) ? operand : interaction;

			List<InteractionFragment> fragments = MessageFragmentUtil.collectFragments(m);
			List<InteractionFragment> target_list =
					map.computeIfAbsent(target, f -> new UniqueEList.FastCompare<InteractionFragment>());
			target_list.addAll(fragments);
		}

		// Clearing the map consumes it, so a second call adds nothing and returns false.
		operandMap.clear();
		boolean changed = false;
		for (InteractionFragment target : map.keySet()) {
			List<InteractionFragment> fragments = map.get(target);
			if (target instanceof InteractionOperand) {
				InteractionOperand operand = (InteractionOperand) target;
				// addAll on an EMF unique list returns false when nothing new was added, so
				// changed records only real additions.
				changed |= operand.getFragments().addAll(fragments);
			} else {
				Interaction interaction = (Interaction) target;
				changed |= interaction.getFragments().addAll(fragments);
			}
		}
		return changed;
	}

	private double minMessageY() {
		// Starts at Double.MAX_VALUE so that the first message always lowers it; for messages at y
		// 150 and 90 the result is 90.
		double y = Double.MAX_VALUE;
		List<SequenceMessagePresentation> messages = new ArrayList<SequenceMessagePresentation>();
		messages.addAll(messageEnd.getIncomingMessages());
		messages.addAll(messageEnd.getOutgoingMessages());
		for (SequenceMessagePresentation msg : messages) {
			y = Math.min(y, ((Point2D) msg.getPoints().get(0)).y);
		}
		return y;
	}

	void adjustConnectingMessage(boolean linksToTarget) {

		if (connectingMessage == null) {
			return;
		}

		// The fractions 0 and 1 pin the source anchor to one side of the sender and the target
		// anchor to the other, while keeping their y positions.
		connectingMessage.setSourceAnchor(0, connectingMessage.getSourceAnchorY());

		connectingMessage.setTargetAnchor(1, connectingMessage.getTargetAnchorY());

		SequenceMessageEndPresentation source = (SequenceMessageEndPresentation) connectingMessage.getSource();
		// Rebuilds a self-message loop only when moveTarget left its route empty: two points one
		// self-width to the right, one self-height apart, starting at the target anchor's y.
		if (connectingMessage.isSelfMessage() && (connectingMessage.getRoutePoints().size() == 0)) {
			Point2D[] points = new Point2D[] { new Point2D(), new Point2D() };
			points[0].x = source.getRightX() + SelfMessageLayout.getWidth();
			points[0].y = connectingMessage.getTargetAnchorY();
			points[1].x = points[0].x;
			points[1].y = points[0].y + SelfMessageLayout.getHeight();
			connectingMessage.getRoutePoints().clear();
			connectingMessage.getRoutePoints().addAll(Arrays.asList(points));
		}

		// Uses the first outgoing return self message only and gives it the same loop shape,
		// placed at its own target anchor's y.
		List<SequenceMessagePresentation> messages = messageEnd.getOutgoingMessages();
		SequenceMessagePresentation m = null;
		for (SequenceMessagePresentation next : messages) {
			if (next.isReturnMessage() && next.isSelfMessage()) {
				m = next;
				break;
			}
		}

		if (m != null) {
			Point2D[] points = new Point2D[] { new Point2D(), new Point2D() };
			points[0].x = source.getRightX() + SelfMessageLayout.getWidth();
			points[0].y = m.getTargetAnchorY();
			points[1].x = points[0].x;
			points[1].y = points[0].y + SelfMessageLayout.getHeight();
			m.getRoutePoints().clear();
			m.getRoutePoints().addAll(Arrays.asList(points));
		}

		// move message-ends to right on nested
		int depth = countDepth(messageEnd);
		double o = 0;
		if (UMLSequenceDiagram.class.cast(messageEnd.getDiagram()).isNestedActivationShifted()) {
			o = 10;
		}
		// For example, an activation with two parent levels on a diagram that shifts nested
		// activations gets an offset of 2 * 10 = 20.
		Offset offset = new Offset(depth * o, 0);
		List<SequenceMessageEndPresentation> ends = messageEnd.getRelatedEnds();
		// only top layer
		List<SequenceMessageEndPresentation> nested = collectNested(messageEnd);
		// Ends reached through chains of self calls are taken out so that only the top layer is
		// shifted.
		ends.removeAll(nested);
		messageEnd.moveEnds(offset, ends);

		// extend the sender's activation so that it covers the moved activation
		if (!connectingMessage.isAsynchronous()
				&& ((source.getLocation().y + source.getHeight() + 10) < (messageEnd.getLocation().y + messageEnd
						.getHeight()))) {
			source.setHeight((messageEnd.getLocation().y + messageEnd.getHeight())
					- source.getLocation().y + 10);
		}

	}

	void adjustActivation(SequenceMessagePresentation m) {
		if (m == null) {
			return;
		}

		// Anchors the message at the receiver side while keeping its y.
		m.setTargetAnchor(1, m.getTargetAnchorY());
		// This local shadows the field and is the sender of m, not the moved activation.
		SequenceMessageEndPresentation messageEnd = (SequenceMessageEndPresentation) m.getSource();
		if (m.isSelfMessage()) {
			if (m.getRoutePoints().size() == 0) {
				// The loop is placed one self-height above the message's first point, so with a
				// first point at y 200 and a height of 20 the route runs from y 180 to 200.
				Point2D[] points = new Point2D[] { new Point2D(), new Point2D() };
				points[0].x = messageEnd.getRightX() + SelfMessageLayout.getWidth();
				points[0].y = ((Point2D) m.getPoints().get(0)).y - SelfMessageLayout.getHeight();
				points[1].x = points[0].x;
				points[1].y = points[0].y + SelfMessageLayout.getHeight();
				m.getRoutePoints().clear();
				m.getRoutePoints().addAll(Arrays.asList(points));
			}
			messageEnd.refresh();
		}
	}

	/**
	 * Follows non-return self calls depth first, so an end three self calls deep is found together
	 * with every end between it and me.
	 */
	private List<SequenceMessageEndPresentation> collectNested(SequenceMessageEndPresentation me) {
		List<SequenceMessageEndPresentation> ret = new ArrayList<SequenceMessageEndPresentation>();
		List<SequenceMessagePresentation> messages = me.getOutgoingMessages();
		for (SequenceMessagePresentation msg : messages) {
			if (msg.isSelfMessage() && !msg.isReturnMessage()) {
				SequenceMessageEndPresentation nextMe = (SequenceMessageEndPresentation) msg.getTarget();
				ret.add(nextMe);
				ret.addAll(collectNested(nextMe));
			}
		}
		return ret;
	}

	/**
	 * Follows only the first parent at each level; for example, me inside B inside A gives 2.
	 */
	private int countDepth(SequenceMessageEndPresentation end) {
		int nested = 0;
		List<SequenceMessageEndPresentation> upper = end.getParentActivations();
		while (upper.size() > 0) {
			nested++;
			upper = upper.get(0).getParentActivations();
		}
		return nested;
	}

	private void reassignCoveredBys() {
		// Nothing is reassigned when the moved end has no lifeline.
		if (messageEnd.getLifeline() == null) {
			return;
		}
		Lifeline newCovered = targetLifeline == null ? null : targetLifeline.getLifelineModel();

		reassignCovered(messageEnd, newCovered);
		for (SequenceMessageEndPresentation sub : messageEnd.getChildActivations()) {
			reassignCovered(sub, newCovered);
		}
		for (SequenceMessageEndPresentation nest : messageEnd.getNestedActivations()) {
			// Nested activations on other lifelines keep their occurrences.
			if (nest.getLifeline() != messageEnd.getLifeline()) {
				continue;
			}
			reassignCovered(nest, newCovered);
		}
	}

	private void reassignCovered(SequenceMessageEndPresentation me, Lifeline newCovered) {

		// A sideways move keeps every occurrence on its current lifeline.
		if (newCovered == null) {
			return;
		}

		// incoming messages
		for (SequenceMessagePresentation incoming : me.getIncomingMessages()) {

			// skip connecting message
			if (incoming.isSelfMessage() && me != messageEnd) {
				continue;
			}

			MessageOccurrenceSpecification receive = (MessageOccurrenceSpecification) incoming.getMessageModel()
					.getReceiveEvent();
			// change
			receive.getCovered().getCoveredBys().remove(receive);
			// The occurrence leaves its old lifeline's coveredBys before it joins the new one, so
			// it is never listed on both.
			newCovered.getCoveredBys().add(receive);

			// reset sig if it exists.
			((Message) incoming.getModel()).setSignature(null);
		}

		// outgoing messages
		for (SequenceMessagePresentation outgoing : me.getOutgoingMessages()) {

			MessageOccurrenceSpecification send = (MessageOccurrenceSpecification) outgoing.getMessageModel()
					.getSendEvent();
			// change
			send.getCovered().getCoveredBys().remove(send);
			newCovered.getCoveredBys().add(send);

		}

		for (SequenceMessageEndPresentation next : me.getNextActivations()) {
			// terminate if not on the target.
			if (next.getLifeline() != targetLifeline) {
				break;
			}
			reassignCovered(next, newCovered);
		}

		for (SequenceMessageEndPresentation nest : me.getNestedActivations()) {
			// terminate if not on the target.
			if (nest.getLifeline() != targetLifeline) {
				break;
			}
			reassignCovered(nest, newCovered);
		}
	}

	private void rehomeExecution() {
		// A sideways move keeps the activation on its own lifeline.
		if (targetLifeline == null) {
			return;
		}
		// A snapshot of the parents is taken before any execution changes owner.
		List<SequenceMessageEndPresentation> upperLevel = new ArrayList<SequenceMessageEndPresentation>(
				messageEnd.getParentActivations());

		// Nested executions are moved before messageEnd's own execution.
		moveNestedExecutions(messageEnd, upperLevel.isEmpty() ? null : upperLevel.get(0));
		moveExecution(messageEnd, sourceLifeline, targetLifeline);
	}

	private void moveExecution(SequenceMessageEndPresentation me, LifelinePresentation oldOwner,
			LifelinePresentation newOwner) {

		// The model must be a BehaviorExecutionSpecification and the presentation an
		// ExecutionSpecificationPresentation; otherwise the cast throws and execute aborts the
		// transaction.
		BehaviorExecutionSpecification bes = (BehaviorExecutionSpecification) me.getModel();

		// The execution and both its start and finish occurrences move together, so the old
		// lifeline keeps none of the three.
		if (oldOwner != null) {
			oldOwner.getActivations().remove(me);
			EList<InteractionFragment> coveredBys = oldOwner.getLifelineModel().getCoveredBys();
			coveredBys.remove(bes);
			coveredBys.remove(bes.getStart());
			coveredBys.remove(bes.getFinish());
		}
		if (newOwner != null) {
			newOwner.getActivations().add((ExecutionSpecificationPresentation) me);

			EList<InteractionFragment> coveredBys = newOwner.getLifelineModel().getCoveredBys();
			coveredBys.add(bes);
			coveredBys.add(bes.getStart());
			coveredBys.add(bes.getFinish());
		}
	}

	private void moveNestedExecutions(SequenceMessageEndPresentation activation,
			SequenceMessageEndPresentation toLifeline) {
		for (SequenceMessageEndPresentation nest : activation.getNextActivations()) {

			// With no source lifeline, no following activation is moved.
			if (sourceLifeline == null) {
				continue;
			}
			if (nest.getLifeline() != sourceLifeline) {
				// The walk stops at the first following activation that is off the source lifeline
				// or is not a child of the current activation.
				break;
			}
			if (!activation.getChildActivations().contains(nest)) {
				break;
			}
			// Depth first: deeper executions move before the one that contains them.
			moveNestedExecutions(nest, toLifeline);
			moveExecution(nest, sourceLifeline, targetLifeline);
		}
		// Nested activations are filtered with continue, so those on other lifelines are skipped
		// without ending the loop.
		for (SequenceMessageEndPresentation nest : activation.getNestedActivations()) {
			if ((sourceLifeline == null) || (sourceLifeline != nest.getLifeline())) {
				continue;
			}
			moveNestedExecutions(nest, toLifeline);
			moveExecution(nest, sourceLifeline, targetLifeline);
		}
	}

	void moveTarget() {
		// For example, a target at x 300 and an activation at x 120 give a shift of 180; without a
		// target, the offset field is used.
		double distance =
				targetLifeline != null ? targetLifeline.getX() - messageEnd.getX() : offset;
		Offset offset = new Offset(distance, 0);
		messageEnd.move(offset);
		// shift children of messageEnd.
		shiftDescendants(offset, messageEnd);
		// shift nests after messageEnd.
		shiftNested(offset, messageEnd);
		// Clearing the two-point routes lets the later steps rebuild self loops next to the new
		// position.
		clearReturnRoutes();
		clearSourceRoutes();
	}

	private void shiftNested(Offset offset, SequenceMessageEndPresentation me) {

		// collect nested activations on the source lifeline
		Set<SequenceMessageEndPresentation> nests = new HashSet<SequenceMessageEndPresentation>();
		for (SequenceMessageEndPresentation nest : me.getNestedActivations()) {
			// Skipping ends with no lifeline stops them from matching a null sourceLifeline.
			if (nest.getLifeline() == null) {
				continue;
			}
			if (nest.getLifeline() == sourceLifeline) {
				nests.add(nest);
			}
		}

		for (SequenceMessageEndPresentation nest : nests) {
			nest.move(offset);
			shiftDescendants(offset, nest);
			shiftNested(offset, nest);
		}
	}

	private void shiftDescendants(Offset offset,
			SequenceMessageEndPresentation messageEnd) {
		// Every child moves by the same offset, together with its own children and with the nests
		// that stay on the source lifeline.
		for (SequenceMessageEndPresentation nest : messageEnd.getChildActivations()) {
			nest.move(offset);
			shiftDescendants(offset, nest);
			shiftNested(offset, nest);
		}
	}

	private void clearSourceRoutes() {
		for (SequenceMessagePresentation incoming : messageEnd.getIncomingMessages()) {
			if (incoming.isReturnMessage()) {
				continue;
			}
			// Only two-point routes, the loop shape built in this class, are cleared; routes with
			// other point counts are kept.
			if (incoming.getRoutePoints().size() == 2) {
				incoming.getRoutePoints().clear();
			}
		}
	}

	private void clearReturnRoutes() {
		for (SequenceMessagePresentation outgoing : messageEnd.getOutgoingMessages()) {
			if (!outgoing.isReturnMessage()) {
				continue;
			}
			// Only return messages that loop back to the same lifeline are cleared.
			if (!outgoing.isSelfMessage()) {
				continue;
			}
			if (outgoing.getRoutePoints().size() == 2) {
				outgoing.getRoutePoints().clear();
			}
		}
	}

	/**
	 * Walks up the activator chain until it reaches the target lifeline or an end with no incoming
	 * messages; for A calling B calling C with the target on A, the walk passes B and returns true
	 * at A.
	 */
	private boolean linksToTarget(SequenceMessageEndPresentation me) {
		while (!me.getIncomingMessages().isEmpty()) {
			SequenceMessagePresentation activator = me.getActivator();
			if (activator == null) {
				return false;
			}
			me = (SequenceMessageEndPresentation) activator.getSource();
			if ((targetLifeline != null) && (targetLifeline == me.getLifeline())) {
				connectingMessage = activator;
				// An asynchronous activator from the target is still recorded as
				// connectingMessage, but the walk returns false.
				if (!activator.isAsynchronous()) {
					return true;
				}
			}

			// An asynchronous activator ends the walk, so callers above it are never examined.
			if (activator.isAsynchronous()) {
				return false;
			}

		}
		return false;
	}

	/**
	 * Depth first over synchronous, non-return calls; true if any end reached lies on the target
	 * lifeline.
	 */
	private boolean hasNestedTarget(SequenceMessageEndPresentation me) {
		for (SequenceMessagePresentation msg : me.getOutgoingMessages()) {
			// return msg
			if (msg.isReturnMessage()) {
				continue;
			}
			// async msg
			if (msg.isAsynchronous()) {
				continue;
			}
			SequenceMessageEndPresentation nest = (SequenceMessageEndPresentation) msg.getTarget();
			if (targetLifeline == nest.getLifeline()) {
				return true;
			} else {
				if (hasNestedTarget(nest)) {
					return true;
				}
			}
		}
		return false;
	}

	private List<SequenceMessagePresentation> collectDirectMessages(SequenceMessageEndPresentation me) {
		List<SequenceMessagePresentation> ret = new ArrayList<SequenceMessagePresentation>();
		for (SequenceMessagePresentation msg : me.getOutgoingMessages()) {
			// ignore return msg
			if (msg.isReturnMessage()) {
				continue;
			}

			// Only asynchronous calls count, and only one level deep; synchronous calls are
			// handled by hasNestedTarget.
			if (!msg.isAsynchronous()) {
				continue;
			}
			SequenceMessageEndPresentation nest = (SequenceMessageEndPresentation) msg.getTarget();
			if (targetLifeline == nest.getLifeline()) {
				ret.add(msg);
			}
		}
		return ret;
	}

	/**
	 * Passing null selects a sideways move by offset.
	 */
	public void setTargetLifeline(LifelinePresentation lifeline) {
		this.targetLifeline = lifeline;
	}

	public void setMessageEnd(SequenceMessageEndPresentation messageEnd) {
		this.messageEnd = messageEnd;
	}

	/**
	 * Refuses a target that created this lifeline directly or further back, which would form a
	 * creation cycle, and a target that already has a creation activation.
	 */
	private boolean canCreateLifeline() {
		if (getAncestorLifelines().contains(targetLifeline)) {
			return false;
		}
		// target already has a creation activation.
		if (targetLifeline.getCreationActivation() != null) {
			return false;
		}

		return true;
	}

	private boolean isWithinSourceBounds() {
		SequenceMessageEndPresentation bottom = targetLifeline.getLowestActivation();
		if (bottom != null) {
			// For example, a lowest activation at y 200 with the creation message at y 250 gives
			// 200 < 250, so the check fails; with no activations it passes.
			if (bottom.getLocation().y < ((Point2D) messageEnd.getActivator().getPoints().get(0)).y) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Collects the lifelines whose creation messages led to this one, nearest first, not counting
	 * messageEnd's own lifeline.
	 */
	private List<LifelinePresentation> getAncestorLifelines() {
		List<LifelinePresentation> ancestorLifelines = new ArrayList<LifelinePresentation>();
		LifelinePresentation parent = messageEnd.getLifeline();
		while (getParentLifeline(parent) != null) {
			parent = getParentLifeline(parent);
			ancestorLifelines.add(parent);
		}
		return ancestorLifelines;
	}

	private LifelinePresentation getParentLifeline(LifelinePresentation lifeline) {
		// The parent is the lifeline that covers the send event of this lifeline's creation
		// message; without a creation activation, or when that send event is not a
		// MessageOccurrenceSpecification, the result is null.
		SequenceMessageEndPresentation top = lifeline.getCreationActivation();
		if (top != null) {
			SequenceMessagePresentation message = top.getActivator();
			MessageEnd sendEvent = message.getMessageModel().getSendEvent();
			if (sendEvent instanceof MessageOccurrenceSpecification) {
				MessageOccurrenceSpecification occurrence = (MessageOccurrenceSpecification) sendEvent;
				return (LifelinePresentation) ElementUtils.getPresentation(occurrence.getCovered());
			}
		}
		return null;
	}

	public void setOperandMap(Map<SequenceMessagePresentation, InteractionOperand> operandMap) {
		this.operandMap = operandMap;
	}

	/**
	 * Read only when no target lifeline is set.
	 */
	public void setOffset(double offset) {
		this.offset = offset;
	}
}
