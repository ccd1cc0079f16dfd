/*
 * Moves a set of selected sequence-diagram messages up or down by moveVector, inside one model
 * transaction unless a caller turns that off. execute gathers the selected messages that are not
 * filtered out and orders them for the move. It then clamps moveVector.y with a
 * SequenceMessageLayout, and moves or extends each message's ends before adjusting them in a
 * second pass. Interaction uses that messages leave from are refit, the Y values of the target
 * ends are re-synced and the diagram's messages rearranged. Other selected presentations then move
 * with moveVector, and the moved messages' model fragments are added to the innermost
 * combined-fragment operand that holds them, or to the interaction. The setters must be called
 * before execute, and moveVector is replaced during the run.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.MessageFragmentUtil;
import app.menu.handlers.ProjectHolder;
import app.menu.handlers.SequenceDiagramLayout;

import com.google.common.collect.Iterables;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.geom2D.Offset;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.CombinedFragmentPresentation;
import net.dalvavo.jmodel.ElementUtils;
import net.dalvavo.jmodel.GatePresentation;
import net.dalvavo.jmodel.InteractionUsePresentation;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.LifelinePresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.SequenceMessageEndPresentation;
import net.dalvavo.jmodel.SequenceMessagePresentation;
import net.dalvavo.jmodel.UMLSequenceDiagram;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.emf.common.util.UniqueEList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.CombinedFragment;
import org.eclipse.uml2.uml.Interaction;
import org.eclipse.uml2.uml.InteractionFragment;
import org.eclipse.uml2.uml.InteractionOperand;
import org.eclipse.uml2.uml.Lifeline;
import org.eclipse.uml2.uml.Message;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The command to move sequence messages
 *
 */
public class MoveMultiMessagesCommand extends MoveCommand {
	private static final Logger log = LoggerFactory.getLogger(MoveMultiMessagesCommand.class);

	/**
	 * When false, execute neither begins, ends nor aborts a transaction and leaves that to the
	 * caller; only a run that reaches the end of the inner try sets it back to true.
	 */
	private boolean useTransaction = true;

	/**
	 * Selected messages that attachMessagesToFragments skips; they still move like any other.
	 */
	private List excludedMessages = new ArrayList(0);

	/**
	 * When true, the selected messages are ordered by SequenceMessageFilter.sort before the
	 * excluded ones are removed.
	 */
	private boolean sortMessages = true;

	private boolean adjustFragments = true;

	/**
	 * The nesting level of the fragment the messages move with; -1 for messages that move on
	 * their own. Only fragments at that level or deeper can take the messages in.
	 */
	private int nestingLevel = -1;

	/*
	 * (non-Javadoc)
	 *
	 * @see net.dalvavo.jomt.jcontrol.MoveCommand#execute()
	 */
	@Override
	public void execute() {

		// Any exception that reaches this outer catch is logged and shown, including one rethrown
		// by the inner block after it aborts the transaction.
		try {
			// Without a project transaction, an empty selection or a null moveVector, the command
			// returns without changing anything.
			ModelTransaction transaction = ProjectHolder.INSTANCE.getProjectAccessor().transaction;
			if (transaction == null) {
				return;
			}

			if (elements == null || elements.length == 0) {
				return;
			}

			if (moveVector == null) {
				return;
			}

			// Order matters: ordering reads the sign of the requested vector, and clamping
			// afterwards replaces moveVector with the allowed vertical distance.
			List messages = collectMovableMessages();
			messages = orderMessagesForMove(messages);
			clampMoveDelta(messages);

			// A clamped vertical move of zero stops before any transaction begins, so a purely
			// horizontal drag changes nothing.
			if (moveVector.y == 0) {
				return;
			}

			try {
				if (useTransaction) {

					transaction.beginTransaction();
				}

				for (int i = 0; i < messages.size(); i++) {
					if (messages.get(i) instanceof SequenceMessagePresentation) {
						SequenceMessagePresentation msg = (SequenceMessagePresentation) messages
								.get(i);
						SequenceMessageEndPresentation sourceEnd = (SequenceMessageEndPresentation) msg
								.getSource();
						SequenceMessageEndPresentation targetEnd = (SequenceMessageEndPresentation) msg
								.getTarget();

						// A self message is never moved here; its target end only grows, and only
						// while it keeps 20 units below the latest earlier end among the moved
						// messages.
						if (msg.isSelfMessage()) {
							// self message
							if (hasRoomToExtend(msg, messages)) {
								targetEnd.extend(moveVector.y);
							}
						} else if (msg.shouldMoveTarget(messages)) {
							// extend
							targetEnd.move(new Offset(moveVector.x, Math.max(
									moveVector.y, 60d - targetEnd.getTop())));
							if (msg.isCreateMessage()) {
								LifelinePresentation lp = (LifelinePresentation) sourceEnd
										.getParentPresentation();
								lp.adjustHeight();
							}
						} else if (msg.shouldMoveSource(messages)) {
							// For a create message moved by its source, the lifeline that owns the
							// source end moves and resizes along with it.
							if (msg.isCreateMessage()) {
								LifelinePresentation lp = (LifelinePresentation) sourceEnd
										.getParentPresentation();
								lp.move(moveVector);
								lp.adjustHeight();
							}
							sourceEnd.move(moveVector);
						}
					}
				}

				// This pass runs only after every end in the first loop has moved, so each
				// adjustPosition call sees the other ends in their new places.
				for (int i = 0; i < messages.size(); i++) {
					if (messages.get(i) instanceof SequenceMessagePresentation) {
						SequenceMessagePresentation msg = (SequenceMessagePresentation) messages
								.get(i);
						SequenceMessageEndPresentation sourceEnd = (SequenceMessageEndPresentation) msg
								.getSource();
						SequenceMessageEndPresentation targetEnd = (SequenceMessageEndPresentation) msg
								.getTarget();
						if (!msg.isSelfMessage()) {
							if (msg.shouldMoveTarget(messages)) {
								targetEnd.adjustPosition();
							} else if (msg.shouldMoveSource(messages)) {
								sourceEnd.adjustPosition();
							}
						}
						// Runs for every message, self messages included, and also refits uses
						// reached through the source end's child messages.
						resizeNestedUses(msg);
					}
				}

				// Target-end Y values are re-synced and messages rearranged before the non-message
				// selections are moved.
				if (getDiagram() instanceof UMLSequenceDiagram) {
					updateSequenceMessage(transaction);
				}
				moveElements(messages);

				if (adjustFragments && getDiagram() instanceof UMLSequenceDiagram) {

					UMLSequenceDiagram sequenceDiagram = (UMLSequenceDiagram)getDiagram();
					// Fragments are rearranged only when some owner's fragment list changed.
					boolean isUpdated = attachMessagesToFragments(sequenceDiagram);
					if(isUpdated) {
						SequenceDiagramLayout.arrangeFragments(sequenceDiagram);
					}
				}

				if (useTransaction) {
					transaction.endTransaction();
				}
				useTransaction = true;
			} catch (ModelException e) {
				ErrorReporter.showError(e);
				if (useTransaction) {
					transaction.abortTransaction();
				}
			} catch (OutOfMemoryError ome) {
				if (useTransaction) {
					transaction.abortTransaction();
				}

				// The user's answer is only logged; the command does nothing further with it.
				int choice = ErrorReporter.chooseOption("app", "out_of_memory.message");
				log.error("OutOfMemoryError has occurred.", ome);
				log.info("choose value: {}", choice);

			} catch (Exception e) {
				if (useTransaction) {
					transaction.abortTransaction();
				}
				throw e;
			}

		} catch (Exception e) {
			log.error("error has occurred.", e);
			ErrorReporter.showError(e);
		}
	}

	/**
	 * Recurses down the source end's child messages, skipping self messages, and refits any
	 * interaction use that holds a visited message's source end; it stops where an end has no
	 * children.
	 */
	private void resizeNestedUses(SequenceMessagePresentation msg) {
		SequenceMessageEndPresentation sourceEnd = (SequenceMessageEndPresentation) msg
				.getSource();

		if (sourceEnd.getParentPresentation() instanceof InteractionUsePresentation) {
			fitInteractionUseHeight((InteractionUsePresentation) sourceEnd.getParentPresentation());
		}

		for (SequenceMessagePresentation next : (List<SequenceMessagePresentation>) (List) sourceEnd.getChildMessages()) {
			if (!next.isSelfMessage()) {
				resizeNestedUses(next);
			}
		}
	}

	/**
	 * Only ever enlarges the use. Entering messages count by their anchor Y and leaving messages
	 * by their first point's Y. For example, a use with top 100 and height 50 and a message at 80
	 * becomes height 70 with its top at 80. With no messages, top stays at Double.MAX_VALUE and
	 * bottom at -Double.MAX_VALUE, so neither branch runs.
	 */
	private void fitInteractionUseHeight(InteractionUsePresentation use) {
		double top = Double.MAX_VALUE;
		double bottom = -Double.MAX_VALUE;

		for (SequenceMessagePresentation msg : (List<SequenceMessagePresentation>) (List) use.getEnteringMessages()) {
			top = Math.min(top, msg.getAnchorPoint().y);
			bottom = Math.max(bottom, msg.getAnchorPoint().y);
		}

		for (SequenceMessagePresentation msg : (List<SequenceMessagePresentation>) (List) use.getLeavingMessages()) {
			top = Math.min(top, msg.getPoints().get(0).y);
			bottom = Math.max(bottom, msg.getPoints().get(0).y);
		}

		if (top < use.getTop()) {
			Point2D2 prePos = use.getLocation();
			use.setHeight(use.getHeight() + use.getTop() - top);
			use.setLocation(new Point2D2(prePos.x, top));
		}

		if (bottom > use.getBottom()) {
			use.setHeight(use.getHeight() + bottom - use.getBottom());
		}
	}

	/**
	 * Each selected, non-excluded message is taken together with the messages related through its
	 * ends. Each of these is assigned to the operand of the first combined fragment that directly
	 * contains it and finds an operand for it, and otherwise to the interaction. The fragments
	 * from MessageFragmentUtil.collectFragments are then grouped per owner and added to that
	 * owner's fragment list. Returns true when any addAll changed a list.
	 */
	private boolean attachMessagesToFragments(UMLSequenceDiagram sequenceDiagram) {

		Interaction interaction = sequenceDiagram.getInteraction();
		// Owners are keyed by identity, and each owner's list is a UniqueEList.FastCompare, which
		// compares by reference, so a fragment reached through several related messages is added
		// once.
		Map<InteractionFragment, List> fragmentsByOwner = new IdentityHashMap<>();

		for (int i = 0; i < elements.length; i++) {
			DiagramElement element = elements[i];
			if(element instanceof SequenceMessagePresentation && !excludedMessages.contains(element)) {

				for (SequenceMessagePresentation message : (List<SequenceMessagePresentation>) collectRelatedMessages((SequenceMessagePresentation)element)) {

					Message mele = message.getModelMessage();
					// include messages which is outside any operands
					InteractionFragment currentFragment = interaction;

					// Fragments come in diagram presentation order, filtered by nestingLevel, and
					// the first one that yields an operand wins.
					for (CombinedFragmentPresentation fragment : (List<CombinedFragmentPresentation>) collectCombinedFragments()) {

						if(!isDirectlyInside(fragment, message)) {
							continue;
						}
						InteractionOperand operand = findOperand(fragment, message);
						if(operand != null) {
							currentFragment = operand;
							break;
						}
					}

					List list = fragmentsByOwner.computeIfAbsent(currentFragment, op -> new UniqueEList.FastCompare());
					list.addAll(MessageFragmentUtil.collectFragments(mele));
				}
			}
		}

		boolean isUpdated = false;
		for (InteractionFragment fragment : fragmentsByOwner.keySet()) {
			List fragments = fragmentsByOwner.get(fragment);

			if (fragment instanceof InteractionOperand) {
				isUpdated |= ((InteractionOperand) fragment).getFragments().addAll(fragments);

			} else {
				isUpdated |= ((Interaction) fragment).getFragments().addAll(fragments);
			}
		}

		return isUpdated;
	}

	private CombinedFragmentPresentation toFragmentPresentation(InteractionOperand op) {
		EObject fragment = op.getOwner();
		return (CombinedFragmentPresentation) ElementUtils.getPresentation(fragment);
	}

	/**
	 * Returns if the message is directly inside the given fragment,<br>
	 * meaning the message is not in any child fragments.
	 */
	private boolean isDirectlyInside(CombinedFragmentPresentation fragment, SequenceMessagePresentation message) {
		List children = fragment.getNestedPresentations();
		for (int i = 0; i < children.size(); i++) {
			if(children.get(i) instanceof CombinedFragmentPresentation
					&& isInside((CombinedFragmentPresentation) children.get(i), (Presentation) message)) {
				return false;
			}
		}
		return isInside(fragment, (Presentation) message);
	}

	/**
	 * A message counts as inside when the X of both ends lies within [x, x + w] and the Y of the
	 * first end lies within [y, y + h]; the second end's Y is not checked. For example, a fragment
	 * at (10, 20) of size 100 x 50 contains ends (30, 40) and (90, 300). Any other kind of
	 * presentation is never inside.
	 */
	private boolean isInside(CombinedFragmentPresentation fragment, Presentation target) {
		Point2D2 pnt = fragment.getLocation();

		double w = fragment.getWidth();
		double h = fragment.getHeight();
		if (target instanceof SequenceMessagePresentation) {
			SequenceMessagePresentation message = (SequenceMessagePresentation) target;
			Point2D2[] pairs = message.getEndPoints();
			return (pairs[0].getX() >= pnt.getX())
					&& (pairs[0].getX() <= (pnt.getX() + w))
					&& (pairs[0].getY() >= pnt.y)
					&& (pairs[0].getY() <= (pnt.y + h))
					&& (pairs[1].getX() >= pnt.getX())
					&& (pairs[1].getX() <= (pnt.getX() + w));
		} else {
			if (target instanceof CombinedFragmentPresentation) {
				return false;
			} else {
				return false;
			}
		}
	}

	/**
	 * Collects the messages entering the target end and any end after it, then those leaving the
	 * source end and any end before it, each message once, in that order.
	 */
	private List collectRelatedMessages(SequenceMessagePresentation msgPres) {

		List list = new ArrayList(0);

		collectTargetMessages(list, msgPres);
		collectSourceMessages(list, msgPres);
		return list;
	}

	private void collectTargetMessages(List list,
			SequenceMessagePresentation msgPres) {
		SequenceMessageEndPresentation targetEnd = (SequenceMessageEndPresentation) msgPres
				.getTarget();

		List ends = targetEnd.getNextEnds();
		ends.add(msgPres.getTarget());

		for (Object obj : ends) {
			SequenceMessageEndPresentation end = (SequenceMessageEndPresentation) obj;
			for (Iterator iterator = end.getIncomingMessages().iterator(); iterator.hasNext();) {
				SequenceMessagePresentation tmpMsgPres = (SequenceMessagePresentation) iterator.next();

				if (!list.contains(tmpMsgPres)) {
					list.add(tmpMsgPres);
				}
			}
		}
	}

	private void collectSourceMessages(List list,
			SequenceMessagePresentation msgPres) {
		SequenceMessageEndPresentation sourceEnd = (SequenceMessageEndPresentation) msgPres
				.getSource();

		List ends = sourceEnd.getPreviousEnds();
		ends.add(msgPres.getSource());

		for (Object obj : ends) {
			SequenceMessageEndPresentation end = (SequenceMessageEndPresentation) obj;
			for (Iterator iterator = end.getOutgoingMessages().iterator(); iterator.hasNext();) {
				SequenceMessagePresentation tmpMsgPres = (SequenceMessagePresentation) iterator.next();

				if (!list.contains(tmpMsgPres)) {
					list.add(tmpMsgPres);
				}
			}
		}
	}

	/**
	 * Replaces moveVector with a new Offset so only this command's copy is changed. maxMove acts
	 * as the lower limit and minMove as the upper one; with getMaxY -40, getMinY 100 and top
	 * offset 0, y -70 becomes -40 and y 150 becomes 100. With no messages nothing is clamped.
	 */
	private void clampMoveDelta(List messages) {
		if (!messages.isEmpty()) {
			moveVector = new Offset(moveVector);

			SequenceMessagePresentation firstMessage = (SequenceMessagePresentation) messages
					.get(0);
			SequenceMessageLayout smh = new SequenceMessageLayout(firstMessage,
					messages);
			double maxMove = smh.getMaxY() - smh.getTopOffset();
			double minMove = smh.getMinY() - smh.getTopOffset();

			if (maxMove > moveVector.y) {
				moveVector.y = maxMove;
			}

			if (moveVector.y > minMove) {
				moveVector.y = minMove;
			}
		}
	}

	/**
	 * Message ends, messages and lifelines are skipped, since the earlier passes and the lifeline
	 * relayout handle them. Each other presentation moves by moveVector unless its model is a
	 * fragment whose enclosing operand's owner presentation is also selected. After moving, every
	 * lifeline the fragment covers is laid out again.
	 */
	private void moveElements(List messages) {
		List gateMessages = new ArrayList(0);

		for (int i = 0; i < elements.length; i++) {

			DiagramElement element = elements[i];
			if (element instanceof SequenceMessageEndPresentation) {
				// do nothing here
			} else if (element instanceof SequenceMessagePresentation) {
				// do nothing here
			} else if (element instanceof LifelinePresentation) {
				// do nothing here
			} else if (element instanceof JomtPresentation) {
				JomtPresentation jt = (JomtPresentation) element;
				if (jt.getModel() instanceof InteractionFragment) {
					InteractionFragment operand = (InteractionFragment)jt.getModel();
					InteractionOperand parent = operand.getEnclosingOperand();
					if(parent != null) {
						LabelPresentation lp = (LabelPresentation)ElementUtils.getPresentation(parent.getOwner());
						if(Arrays.asList(elements).contains(lp)) {
							continue;
						}
					}
				}
				jt.move(moveVector);
				collectGateMessages(messages, gateMessages, element);

				if (jt.getModel() instanceof InteractionFragment) {
					InteractionFragment iisf = (InteractionFragment) jt
							.getModel();
					List covs = iisf.getCovereds();
					for (Iterator iterator = covs.iterator(); iterator
							.hasNext();) {
						Lifeline lel = (Lifeline) iterator.next();
						LifelinePresentation lp = (LifelinePresentation) ElementUtils
								.getPresentation(lel);

						lp.relayout();
					}
				}

			}
		}
		// Messages attached to gates of moved interaction uses, but not moved themselves, have
		// their target end shifted, and the interaction use at either end is fit to its gates
		// again.
		if (!gateMessages.isEmpty()) {
			for (int i = 0; i < gateMessages.size(); i++) {
				SequenceMessagePresentation msg = (SequenceMessagePresentation) gateMessages
						.get(i);
				SequenceMessageEndPresentation targetEnd = (SequenceMessageEndPresentation) msg
						.getTarget();
				SequenceMessageEndPresentation sourceEnd = (SequenceMessageEndPresentation) msg
						.getSource();
				targetEnd.move(moveVector);

				if (targetEnd.getParentPresentation() instanceof InteractionUsePresentation) {
					InteractionUsePresentation iusf = (InteractionUsePresentation) targetEnd
							.getParentPresentation();
					iusf.fitToGates();
				}
				if (sourceEnd.getParentPresentation() instanceof InteractionUsePresentation) {
					InteractionUsePresentation iusf = (InteractionUsePresentation) sourceEnd
							.getParentPresentation();
					iusf.fitToGates();
				}
			}
		}
	}

	/**
	 * Adds the first outgoing message of each gate on an interaction use, unless it is already
	 * among the moved messages or already collected.
	 */
	private void collectGateMessages(List messages, List gateMessages,
			DiagramElement element) {
		if (!(element instanceof InteractionUsePresentation)) {
			return;
		}

		InteractionUsePresentation iusf = (InteractionUsePresentation) element;
		Iterable<GatePresentation> gates = Iterables.filter(iusf.getChildren(),
				GatePresentation.class);
		for (Object ele : gates) {
			GatePresentation gp = (GatePresentation) ele;

			// gate should has only one message
			SequenceMessagePresentation msg = gp
					.getOutgoingMessages().get(0);

			if (messages.contains(msg)) {
			} else {
				if (!gateMessages.contains(msg)) {
					gateMessages.add(msg);
				}
			}
		}
	}

	/**
	 * For example, with a target bottom of 200, a latest earlier end at 150 and y -40, 160 >= 170
	 * fails, so the self message is not extended; without an earlier end among the moved messages
	 * there is always room.
	 */
	private boolean hasRoomToExtend(SequenceMessagePresentation msg,
			List messages) {
		SequenceMessageEndPresentation targetEnd = (SequenceMessageEndPresentation) msg
				.getTarget();

		SequenceMessageEndPresentation source = findLatestEnd(
				targetEnd.getPreviousEnds(), messages);
		if (source != null) {
			// There is room when the target end's bottom, moved by moveVector.y, stays at least 20
			// below the latest earlier end's bottom.
			return targetEnd.getBottom() + moveVector.y >= source.getBottom() + 20;
		}
		return true;
	}

	/**
	 * Returns the end with the largest bottom among those whose message is being moved; on a tie
	 * the earlier end is kept, and null is returned when none qualify.
	 */
	private SequenceMessageEndPresentation findLatestEnd(
			List lis, List messages) {
		SequenceMessageEndPresentation end = null;

		for (Iterator iterator = lis.iterator(); iterator.hasNext();) {
			SequenceMessageEndPresentation se = (SequenceMessageEndPresentation) iterator
					.next();
			if (!messages.contains(se.getMessage())) {
				continue;
			}

			if (end == null) {
				end = se;
			} else if (end.getBottom() < se.getBottom()) {
				end = se;
			}
		}

		return end;
	}

	/**
	 * Starts from the selected messages, optionally sorted. It then drops those
	 * SequenceMessageFilter.collectExcluded returns and those with an attached element that is
	 * itself selected.
	 */
	private List collectMovableMessages() {
		List movableMessages = new ArrayList();

		for (int i = 0; i < elements.length; i++) {
			DiagramElement element = elements[i];

			if (element instanceof SequenceMessagePresentation) {
				movableMessages.add(element);
			}
		}

		if (sortMessages) {
			movableMessages = SequenceMessageFilter.sort(movableMessages);
		}
		List messages = SequenceMessageFilter.collectExcluded(movableMessages);
		messages.addAll(collectAttachedMessages(movableMessages));

		for (Iterator iterator1 = messages.iterator(); iterator1.hasNext();) {
			SequenceMessagePresentation sp = (SequenceMessagePresentation) iterator1.next();
			if (movableMessages.contains(sp)) {
				movableMessages.remove(sp);
			}
		}
		return movableMessages;
	}

	/**
	 * Moving up puts create messages first, moving down puts destroy messages first, and self
	 * messages always go last in their relative order. Each insert at index 0 reverses the
	 * prioritized ones, so [a, C1, b, C2] moving up becomes [C2, C1, a, b].
	 */
	private List orderMessagesForMove(List messages) {
		messages = prioritizeUpwardMessages(messages);
		messages = prioritizeDownwardMessages(messages);
		return moveSelfMessagesLast(messages);
	}

	private List moveSelfMessagesLast(List messages) {
		List selfMessages = new ArrayList();
		List otherMessages = new ArrayList();

		for (int i = 0; i < messages.size(); i++) {
			if (((SequenceMessagePresentation) messages.get(i)).isSelfMessage()) {
				selfMessages.add(messages.get(i));
			} else {
				otherMessages.add(messages.get(i));
			}
		}

		List result = new ArrayList();
		result.addAll(otherMessages);
		result.addAll(selfMessages);

		return result;
	}

	private List prioritizeDownwardMessages(List messages) {
		List result = new ArrayList();

		if (moveVector.y > 0) {
			for (int i = 0; i < messages.size(); i++) {
				if (((SequenceMessagePresentation) messages.get(i)).isDestroyMessage()) {
					result.add(0, messages.get(i));
				} else {
					result.add(messages.get(i));
				}
			}
		} else {
			result = messages;
		}

		return result;
	}

	private List prioritizeUpwardMessages(List messages) {
		List result = new ArrayList();

		if (moveVector.y < 0) {
			for (int i = 0; i < messages.size(); i++) {
				if (((SequenceMessagePresentation) messages.get(i)).isCreateMessage()) {
					result.add(0, messages.get(i));
				} else {
					result.add(messages.get(i));
				}
			}
		} else {
			result = messages;
		}

		return result;
	}

	/**
	 * For each selected message, and each message of an end that follows a selected message's
	 * source end, sets the target end's start and end Y to the message's first point Y, then
	 * rearranges all messages of the diagram. Self messages are left as they are.
	 */
	@Override
	protected void updateSequenceMessage(ModelTransaction transaction) {

		List list = collectMessagesWithEnds();

		for (int i = 0; i < list.size(); i++) {
			if (list.get(i) instanceof SequenceMessagePresentation) {
				SequenceMessagePresentation msg = (SequenceMessagePresentation) list
						.get(i);
				if (msg.isSelfMessage()) {
					// do nothing
				} else {
					SequenceMessageEndPresentation end = (SequenceMessageEndPresentation) msg
							.getTarget();
					double bounds = msg.getPoints().get(0).y;
					end.setStartY(bounds);
					end.setEndY(bounds);
				}
			}
		}

		UMLSequenceDiagram diagram = (UMLSequenceDiagram) getDiagram();
		SequenceDiagramLayout.arrangeMessages(diagram);
	}

	/**
	 * Gathers each selected message plus the messages of the ends that follow its source end,
	 * skipping ends without a message and duplicates.
	 */
	private List collectMessagesWithEnds() {
		List list = new ArrayList();

		for (int i = 0; i < elements.length; i++) {
			if (elements[i] instanceof SequenceMessagePresentation) {
				SequenceMessagePresentation msgPres = (SequenceMessagePresentation) elements[i];
				if (!list.contains(msgPres)) {
					list.add(msgPres);
				}

				SequenceMessageEndPresentation sourceEnd = (SequenceMessageEndPresentation) msgPres
						.getSource();
				for (SequenceMessageEndPresentation end : (List<SequenceMessageEndPresentation>) (List) sourceEnd.getNextEnds()) {
					SequenceMessagePresentation next = end.getMessage();
					if (next != null && !list.contains(next)) {
						list.add(next);
					}
				}
			}
		}
		return list;
	}

	public void setUseTransaction(boolean useTransaction) {
		this.useTransaction = useTransaction;
	}

	/**
	 * Index 0 (inside but in no operand) and -1 (outside) both give null; index n maps to operand
	 * n - 1.
	 */
	private InteractionOperand findOperand(CombinedFragmentPresentation fragment,
			SequenceMessagePresentation message) {
		if (fragment != null) {
			int opIndex = findOperandIndex(fragment, message);
			if(opIndex > 0) {
				CombinedFragment uFragment = (CombinedFragment)fragment.getModel();
				return uFragment.getOperands().get(opIndex - 1);
			}
		}
		return null;
	}
	/**
	 * Operand i spans the open interval from y + offset(i + 1) to the next offset, or to the
	 * fragment bottom for the last operand, and only the first end's Y is tested. For example,
	 * with y 100, h 200 and offsets 20 and 120, Y 150 gives 1 and Y 250 gives 2. Y 220 lies on a
	 * boundary and gives 0.
	 */
	private int findOperandIndex(CombinedFragmentPresentation fragment,
			SequenceMessagePresentation message) {
		Point2D2 pnt = fragment.getLocation();
		double y = pnt.y;
		double w = fragment.getWidth();
		double h = fragment.getHeight();
		Point2D2[] pairs = message.getEndPoints();


		boolean isInside = (pairs[0].getX() >= pnt.getX())
				&& (pairs[0].getX() <= (pnt.getX() + w))
				&& (pairs[0].getY() >= pnt.y)
				&& (pairs[0].getY() <= (y + h))
				&& (pairs[1].getX() >= pnt.getX())
				&& (pairs[1].getX() <= (pnt.getX() + w));
		if (isInside) {
			double startY = 0;
			double endY = 0;

			for (int i = 0; i < fragment.getOperandPresentations().size(); i++) {
				startY = y + fragment.getOperandOffset(i + 1);

				if (i == (fragment.getOperandPresentations().size() - 1)) {
					endY = y + h;
				} else {
					endY = y + fragment.getOperandOffset(i + 2);
				}

				boolean isInOperand = (pairs[0].getY() > startY)
						&& (pairs[0].getY() < endY);
				if (isInOperand) {
					return i + 1;
				}
			}
			return 0;
		} else {
			return -1;
		}
	}

	/**
	 * Reads the fragments of the diagram in the editing view rather than getDiagram(); a negative
	 * nestingLevel keeps all of them.
	 */
	private List collectCombinedFragments() {
		DiagramView dv = AppContext.EDITING.getDiagramView();
		List list = new ArrayList(0);
		Iterable<CombinedFragmentPresentation> fragments = Iterables.filter(dv.getDiagram().getPresentations(),
				CombinedFragmentPresentation.class);

		for (Object ele : fragments) {
			if (nestingLevel < 0 || ((CombinedFragmentPresentation) ele).getNestingLevel() >= nestingLevel) {
				list.add((CombinedFragmentPresentation)ele);
			}
		}

		return list;
	}

	/**
	 * Replaces the list rather than copying it, so later changes by the caller are seen by
	 * attachMessagesToFragments.
	 */
	public void setExcludedMessages(List excludedMessages) {
		this.excludedMessages = excludedMessages;
	}

	/**
	 * False when the caller already handles the combined fragments, so the moved messages are not
	 * attached to fragments again.
	 */
	public void setAdjustFragments(boolean adjustFragments) {
		this.adjustFragments = adjustFragments;
	}

	/**
	 * Fragments below this level are ignored when assigning owners; any negative value turns the
	 * filter off.
	 */
	public void setNestingLevel(int nestingLevel) {
		this.nestingLevel = nestingLevel;
	}

	public void setSortMessages(boolean sortMessages) {
		this.sortMessages = sortMessages;
	}

	/**
	 * Returns each message once when at least one of its attached elements is also in the
	 * selection.
	 */
	private List collectAttachedMessages(List messages) {
		List list = new ArrayList();
		for (Object obj : messages) {
			if(!(obj instanceof SequenceMessagePresentation)) {
				continue;
			}
			SequenceMessagePresentation message = (SequenceMessagePresentation)obj;

			for (Object e : message.getAttachedElements()) {
				if(Arrays.asList(elements).contains(e)) {
					list.add(message);
					break;
				}
			}
		}
		return list;
	}
}
