/*
 * Moves one end of a sequence-diagram message to a new drop target and rewrites both the diagram
 * presentations and the UML model to match. The caller sets the message presentation, the diagram,
 * the drop point, the drop target and the moving side, then calls execute. execute runs validity
 * checks and then, inside an optional model transaction, builds or reuses the new end, carries
 * over return and nested messages, and removes the abandoned end. It then re-lays out messages and
 * re-homes the message's fragments into the interaction or an enclosing operand. Sender-side moves
 * go through createEndAtPresentation; receiver-side moves go through attachToExistingEnd when the
 * target shares the start end's owner, and through reconnectEndTo otherwise.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.CommandException;
import app.menu.handlers.CommandExecutor;
import net.dalvavo.jomt.jutil.CommandFactory;
import app.menu.handlers.DestructionFactory;
import app.menu.handlers.DiagramChecks;
import app.menu.handlers.DiagramElementAdder;
import common.ExecutionSpecUtil;
import common.GateUtil;
import app.menu.handlers.MessageFragmentUtil;
import app.menu.handlers.ProjectHolder;
import app.menu.handlers.RelationshipRegistry;
import app.menu.handlers.SequenceDiagramLayout;

import com.google.common.collect.Iterables;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.geom2D.Offset;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.CombinedFragmentPresentation;
import net.dalvavo.jmodel.ExecutionSpecificationPresentation;
import net.dalvavo.jmodel.FramePresentation;
import net.dalvavo.jmodel.GatePresentation;
import net.dalvavo.jmodel.InteractionUsePresentation;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.JmodelPackage;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.LifelinePresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.PresentationContainer;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.SequenceDestructionPresentation;
import net.dalvavo.jmodel.SequenceMessageEndPresentation;
import net.dalvavo.jmodel.SequenceMessagePresentation;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jmodel.UMLInteractionDiagram;
import net.dalvavo.jmodel.UMLSequenceDiagram;
import net.dalvavo.jmodel.impl.SequenceMessageGeometry;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.emf.common.util.UniqueEList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.transaction.RollbackException;
import org.eclipse.uml2.uml.BehaviorExecutionSpecification;
import org.eclipse.uml2.uml.CombinedFragment;
import org.eclipse.uml2.uml.ExecutionOccurrenceSpecification;
import org.eclipse.uml2.uml.Gate;
import org.eclipse.uml2.uml.Interaction;
import org.eclipse.uml2.uml.InteractionFragment;
import org.eclipse.uml2.uml.InteractionOperand;
import org.eclipse.uml2.uml.Lifeline;
import org.eclipse.uml2.uml.Message;
import org.eclipse.uml2.uml.MessageEnd;
import org.eclipse.uml2.uml.MessageOccurrenceSpecification;
import org.eclipse.uml2.uml.MessageSort;
import org.eclipse.uml2.uml.OccurrenceSpecification;

/**
 * Command object: the configuration fields are set first, then execute performs the move once, and
 * status 1 marks a failed or aborted move.
 */
public class MoveMessageTerminalPointCommand extends AbstractCommand {

  /**
   * Presentation of the message being edited; execute does nothing while it is null.
   */
  protected SequenceMessagePresentation messagePresentation = null;

  /**
   * Drop target for the moved end: a lifeline, an existing message end, a frame or interaction
   * use, or null for empty diagram space. Each kind is handled by its own branch in the
   * end-building methods.
   */
  protected Presentation targetPresentation = null;
  
  /**
   * Must be a UMLSequenceDiagram for execute to proceed; the builders cast it to read whether
   * execution specifications are visible.
   */
  protected UMLDiagram diagram;

  /**
   * Drop location in diagram coordinates. Its y sets the height of ends created on the sender
   * side, and its x places free ends on the receiver side.
   */
  protected Point2D2 point;

  protected CombinedFragmentPresentation combinedFragment = null;
  
  /**
   * True when the source end is being moved, false when the target end is. It selects the branch
   * taken in execute, refreshEndsAfterMove, detachEndMessages and isBelowTermination.
   */
  protected boolean senderSide = false;

  public void setMessagePresentation(SequenceMessagePresentation messagePresentation) {
    this.messagePresentation = messagePresentation;
  }

  public void setDiagram(UMLDiagram diagram) {
    this.diagram = diagram;
  }

  public void setPoint(Point2D2 point) {
    this.point = point;
  }

  /**
   * The outer try reports anything that escapes, including exceptions rethrown by the inner
   * catch-all, so a failure ends with status 1 and an error report instead of propagating.
   */
  @Override
  public void execute() {
    try {
      ModelTransaction transaction = ProjectHolder.instance.getProject().transaction;
      // Missing configuration or no open project transaction makes the command a silent no-op.
      // point is read by the checks below, so it must be set.
      if (messagePresentation == null || transaction == null || !(diagram instanceof UMLSequenceDiagram) || point == null) {
        return;
      }
  
      // Subclass hook run before validation, so an override can adjust the fields the checks read.
      prepareMove();
  
      // Each check below shows a warning and returns before any transaction starts, so a rejected
      // move leaves the model untouched.
      if (isBelowTermination()) {
        ErrorReporter.showWarning("uml", "message_cannot_below_termination.message");
        return;
      }
  
      if (isCreateAboveTop(targetPresentation)) {
        ErrorReporter.showWarning("uml", "create_message_top.message");
        return;
      }
  
      // Rejects drops whose target already sits, directly or deeper, under a call chain that
      // starts at the message's target end.
      if (hasNestedTarget((SequenceMessageEndPresentation)messagePresentation.getTarget())) {
        ErrorReporter.showWarning("app", "invalid_nested_msg.message");
        return;
      }
  
      // When the current owner of the relevant end is an interaction use, the lifelines it covers
      // are gathered so the end cannot be dropped on one of them. Sender-side moves use the owner
      // of the message's target end; receiver-side moves use the owner of its source end.
      List<Lifeline> covereds = new ArrayList<Lifeline>();
      LabelPresentation sender = ((SequenceMessageEndPresentation)messagePresentation.getTarget()).getOwner();
      LabelPresentation receiver = ((SequenceMessageEndPresentation)messagePresentation.getSource()).getOwner();
      LabelPresentation moveTarget = senderSide ? sender : receiver;
      if (moveTarget instanceof InteractionUsePresentation) {
        covereds.addAll(InteractionUsePresentation.class.cast(moveTarget)
            .getInteractionUse().getCovereds());
      }
      
      if (targetPresentation instanceof LifelinePresentation && covereds.contains(getLifeline(targetPresentation))) {
        ErrorReporter.showWarning("uml", "invalid_message_sender_receiver.message");
        return;
      }
      
      // Resolves the drop target to a lifeline, either directly or through an owned message end.
      // Other targets leave it null and skip the destruction check.
      LifelinePresentation target = null;
      if (targetPresentation instanceof LifelinePresentation) {
        target = LifelinePresentation.class.cast(targetPresentation);
      } else if (targetPresentation instanceof SequenceMessageEndPresentation) {
        LabelPresentation endTarget = SequenceMessageEndPresentation.class.cast(targetPresentation).getOwner();
        if (endTarget instanceof LifelinePresentation) {
          target = LifelinePresentation.class.cast(endTarget);
        }
      }
      
      LifelinePresentation lifeline = target != null ? target : null;
      // When the target lifeline has a destroy end, the move is refused if the smallest
      // first-route-point y among the source end's messages is at or below the y of the message
      // activating that destroy end. Example: destroy message at y 400 and smallest y 420 gives
      // 420 >= 400, so the move is refused.
      SequenceMessageEndPresentation targetEnde = lifeline != null ? lifeline.getDestroyEnd() : null;
      if (targetEnde != null) {
        Point2D2 point = targetEnde.getActivatorMessage().getRoutePoints().get(0);
        if (findLowestY() >= point.y) {
          ErrorReporter.showWarning("uml", "destroy_message_lowest.message");
          return;
        }
      }
  
      UMLSequenceDiagram seqDiagram = (UMLSequenceDiagram) diagram;
      // The inner try guards the model changes. The transaction opens only when the inherited
      // useTransaction flag is set, and every failure path aborts it.
      try {
        // Preparation
        if (useTransaction) {
          transaction.beginTransaction();
        }
  
        Message msg = messagePresentation.getMessage();
        SequenceMessageEndPresentation oldStartEnd = (SequenceMessageEndPresentation) messagePresentation.getSource();
        SequenceMessageEndPresentation oldFinishEnd = (SequenceMessageEndPresentation) messagePresentation.getTarget();
        SequenceMessageEndPresentation startEnd = null;
        SequenceMessageEndPresentation finishEnd = null;
        
        // Sender side: the message loses its nesting under a parent message and gets a new start
        // end at the drop target. It then hands over the return messages that answer it, abandons
        // the old start end, and re-aligns the kept finish end and its descendants.
        if (senderSide) {
          clearMessageEnds(msg);
          finishEnd = oldFinishEnd;
          startEnd = createEndAtPresentation(msg, targetPresentation, transaction);
          // Return messages are moved before the old end is detached, so detachEndMessages sees
          // only the messages still connected when it decides whether to delete that end.
          reconnectMessagesOf(transaction, oldStartEnd, startEnd, messagePresentation.getMessage());
          detachEndMessages(transaction, oldStartEnd);
          moveAttachedEnds(startEnd, finishEnd);
        } else {
          // On the receiver side, a target on the same owner as the start end produces a self
          // message attached to, or created next to, the start end. Any other target goes through
          // reconnectEndTo.
          if (reconnectIfAllowed(oldStartEnd, targetPresentation)) {
            startEnd = oldStartEnd;
            finishEnd = attachToExistingEnd(msg, oldStartEnd, transaction);
            reconnectInnerMessages(transaction, oldFinishEnd, finishEnd);
            detachEndMessages(transaction, oldFinishEnd);
            moveAttachedEnds(startEnd, finishEnd);
          } else {
            // Self-message state and the reply are read before reconnecting. If the message looped
            // back, the stored points of the message and its reply are cleared afterwards so their
            // route is rebuilt for the new end.
            boolean wasResetMessage = messagePresentation.isSelfMessage();
            SequenceMessagePresentation restMessage = messagePresentation.getReplyMessage();
            startEnd = oldStartEnd;
            finishEnd = reconnectEndTo(msg, targetPresentation, transaction);
            reconnectInnerMessages(transaction, oldFinishEnd, finishEnd);
            detachEndMessages(transaction, oldFinishEnd);
            moveAttachedEnds(startEnd, finishEnd);
            if (wasResetMessage) {
              messagePresentation.getPoints().clear();
              if (restMessage != null) {
                restMessage.getPoints().clear();
              }
            }
          }
        }
  
        // State and lifeline refresh run after the end is in place. Finish ends not owned by a
        // lifeline skip the neighbour adjustment.
        if (startEnd != null) {
          startEnd.updateState();
        }
  
        if (finishEnd != null && finishEnd.getOwner() instanceof LifelinePresentation) {
          refreshAfterEndMove(diagram, finishEnd);
          ((LifelinePresentation) finishEnd.getOwner()).updateEnds();
        }
  
        // End positions are settled first. Then messages are arranged and the diagram's message
        // settings reapplied. Fragments are rearranged only when attachFragments actually changed
        // a fragment list.
        refreshEndsAfterMove();
        SequenceDiagramLayout.arrangeMessages((UMLSequenceDiagram) diagram);
        messagePresentation.applySetting(seqDiagram.getMessageSetting());
        if (attachFragments()) {
          SequenceDiagramLayout.arrangeFragments((UMLSequenceDiagram) diagram);
        }
        if (useTransaction) {
          transaction.commitTransaction();
        }
      } catch (ModelException e) {
        ErrorReporter.report(e);
        setStatus(1);
        if (useTransaction) {
          transaction.abortTransaction();
        }
      } catch (CommandException e) {
        ErrorReporter.report(e);
        setStatus(1);
        if (useTransaction) {
          transaction.abortTransaction();
        }
      } catch (Exception e) {
        setStatus(1);
        if (useTransaction) {
          transaction.abortTransaction();
        }
        throw e;
      }

    } catch (Exception e) {
      ErrorReporter.report(e);
      setStatus(1);
    }
  }

  /**
   * Recomputes the message's points, then repositions whichever end moved. For a gate source, the
   * horizontal ratio is saved, the explicit source anchor is unset, and the ratio is rewritten
   * from the saved x and the current y. A gate target gets a vertical ratio of 0.
   */
  private void refreshEndsAfterMove() {
    messagePresentation.updatePoints();
    
    if (senderSide) {
      SequenceMessageEndPresentation end1 = (SequenceMessageEndPresentation) messagePresentation.getSource();
      if (end1 instanceof GatePresentation) {
        double x = messagePresentation.getSourceRatioX();
        messagePresentation.eUnset(JmodelPackage.Literals.MESSAGE_SOURCE_ANCHOR);
        messagePresentation.setSourceRatio(x, messagePresentation.getSourceRatioY());
      }
      end1.adjustPosition();
    } else {
      SequenceMessageEndPresentation end2 = (SequenceMessageEndPresentation) messagePresentation.getTarget();
      if (end2 instanceof GatePresentation) {
        messagePresentation.setTargetRatio(messagePresentation.getTargetRatioX(), 0);
      }
      end2.adjustPosition();
    }
  }

  /**
   * Depth-first walk over the non-return messages leaving end and, recursively, those leaving each
   * of their target ends. Returns true as soon as one of those target ends is owned by the drop
   * target, or by the drop target's owner when the drop target is itself an end. Example: end A
   * calls an end on lifeline L, which calls an end on M; dropping on M returns true.
   */
  private boolean hasNestedTarget(SequenceMessageEndPresentation end) {
    for (SequenceMessagePresentation m : (List<SequenceMessagePresentation>) (List) end.getOutgoingMessages()) {
      if (m.isReturnMessage()) {
        continue;
      }

      SequenceMessageEndPresentation grandEnde = (SequenceMessageEndPresentation) m.getTarget();

      // The comparison target depends only on the field, so it is the same on every iteration.
      Presentation target = targetPresentation;
      if (targetPresentation instanceof SequenceMessageEndPresentation) {
        target = ((SequenceMessageEndPresentation) targetPresentation).getOwner();
      }
      if (target == grandEnde.getOwner()) {
        return true;
      }
      if (hasNestedTarget(grandEnde)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Re-aligns curEnd and then each of its descendant ends against parentEnd through
   * adjustEndPosition, in list order with curEnd first.
   */
  private void moveAttachedEnds(SequenceMessageEndPresentation parentEnd, SequenceMessageEndPresentation curEnd) {
    List<SequenceMessageEndPresentation> ends = new ArrayList<SequenceMessageEndPresentation>(0);
    ends.add(curEnd);
    ends.addAll(curEnd.getDescendantEnds());
    for (int i = 0; i < ends.size(); i++) {
      adjustEndPosition(ends.get(i), parentEnd);
    }
  }

  /**
   * Removes the message's nesting under a parent message in the model.
   */
  private void clearMessageEnds(Message msg) {
    MessageFragmentUtil.setParentMessage(msg, (Message) null);
  }

  /**
   * Moves return messages that start at oldEnd so they start at the new end. A self return message
   * with exactly two points has them cleared first. Every self return message then gets fresh loop
   * points built from the new end's base end and its first edge point. Non-return outgoing
   * messages are left to detachEndMessages.
   */
  private void reconnectInnerMessages(ModelTransaction transaction, SequenceMessageEndPresentation oldEnd,
      SequenceMessageEndPresentation end) {
    for (int i = 0; i < oldEnd.getOutgoingMessages().size(); i++) {
      SequenceMessagePresentation msgPresen = oldEnd.getOutgoingMessages().get(i);
      if (msgPresen.isReturnMessage()) {
        if (msgPresen.isSelfMessage() && msgPresen.getPoints().size() == 2) {
          msgPresen.getPoints().clear();
        }
        reconnectReceiveMessage(transaction, end, msgPresen);
        if (msgPresen.isSelfMessage()) {
          setMessagePoints(msgPresen, end.getBaseEnd(), msgPresen.getEdgePoints().get(0));
        }
      }
    }
  }

  /**
   * Only return messages whose call message is msg are moved; incoming returns that answer other
   * calls stay on oldEnd.
   */
  private void reconnectMessagesOf(ModelTransaction transaction, SequenceMessageEndPresentation oldEnd,
      SequenceMessageEndPresentation end, Message msg) {
    for (int i = 0; i < oldEnd.getIncomingMessages().size(); i++) {
      SequenceMessagePresentation msgPresen = oldEnd.getIncomingMessages().get(i);
      if (msgPresen.isReturnMessage() && msgPresen.getCallMessage() != null
          && msgPresen.getCallMessage().getMessage() == msg) {
        reconnectMessage(transaction, end, msgPresen);
      }
    }
  }

  /**
   * Points the return message at the new end and updates its receive event. For lifeline or end
   * targets the event is covered by the drop target's lifeline; with no drop target it is removed;
   * for frames and interaction uses it is unchanged.
   */
  private void reconnectMessage(ModelTransaction transaction, SequenceMessageEndPresentation end, SequenceMessagePresentation msgPresen) {
    msgPresen.setTarget(end);
    Message msg = msgPresen.getMessage();
    if (targetPresentation instanceof LifelinePresentation || targetPresentation instanceof SequenceMessageEndPresentation) {
      Lifeline lifeline = getLifeline(targetPresentation);
      MessageFragmentUtil.setCovered(msg.getReceiveEvent(), lifeline);
    } else if (targetPresentation == null) {
      MessageFragmentUtil.setReceiveEvent(msg, (MessageEnd) null);
    }
  }

  /**
   * Mirror of reconnectMessage for the sending side: sets the source end and re-covers or removes
   * the send event by the same rule.
   */
  private void reconnectReceiveMessage(ModelTransaction transaction, SequenceMessageEndPresentation end, SequenceMessagePresentation msgPresen) {
    msgPresen.setSource(end);
    Message msg = msgPresen.getMessage();
    if (targetPresentation instanceof LifelinePresentation || targetPresentation instanceof SequenceMessageEndPresentation) {
      Lifeline lifeline = getLifeline(targetPresentation);
      MessageFragmentUtil.setCovered(msg.getSendEvent(), lifeline);
    } else if (targetPresentation == null) {
      MessageFragmentUtil.setSendEvent(msg, (MessageEnd) null);
    }
  }

  /**
   * Cleans up the end the message left. On the receiver side, messages nested under the moved
   * message first lose that nesting. The old end's model then decides the rest: a gate is deleted.
   * An execution specification is deleted when no messages remain and completed with execution
   * occurrences otherwise. Any other end is deleted through the editing domain once it has no
   * messages.
   */
  private void detachEndMessages(ModelTransaction transaction, SequenceMessageEndPresentation oldEnd)
      throws InterruptedException, RollbackException {
    if (!senderSide) {
      // Iterates a snapshot of the outgoing list rather than the live list.
      Object[] outgoingMessages = oldEnd.getOutgoingMessages().toArray();
      for (int i = 0; i < outgoingMessages.length; i++) {
        SequenceMessagePresentation msgPre = (SequenceMessagePresentation) outgoingMessages[i];
        if (!msgPre.isReturnMessage()
            && MessageFragmentUtil.getParentMessage(msgPre.getMessage()) == messagePresentation.getMessage()) {
          clearMessageEnds(msgPre.getMessage());
        }
      }
    }

    EObject elem = oldEnd.getModel();
    if (elem instanceof Gate) {
      RelationshipRegistry.delete((Gate) elem);
    } else if (elem instanceof BehaviorExecutionSpecification) {
      // With nothing connected, attached ends slide 10 units left, the same amount
      // adjustLifelineOverlap shifts right. Start or finish links that are message occurrences are
      // cleared before the specification is deleted.
      if (oldEnd.getConnectedMessages().isEmpty()) {
        shiftEndLeft(oldEnd);
        BehaviorExecutionSpecification beSpec = (BehaviorExecutionSpecification) elem;
        if (beSpec.getStart() instanceof MessageOccurrenceSpecification) {
          beSpec.setStart(null);
        }
        if (beSpec.getFinish() instanceof MessageOccurrenceSpecification) {
          beSpec.setFinish(null);
        }
        ExecutionSpecUtil.delete(beSpec);
      } else {
        // Still in use: a missing start or finish is replaced by a new execution occurrence on the
        // first covered lifeline, so the specification keeps both bounds. At least one covered
        // lifeline is required.
        BehaviorExecutionSpecification be = (BehaviorExecutionSpecification) elem;
        Lifeline lifeline = be.getCovereds().get(0);
        if (be.getStart() == null) {
          ExecutionOccurrenceSpecification eoc = DestructionFactory.createExecutionOccurrence(lifeline);
          be.setStart(eoc);
          eoc.setExecution(be);
        }
        if (be.getFinish() == null) {
          ExecutionOccurrenceSpecification eoc = DestructionFactory.createExecutionOccurrence(lifeline);
          be.setFinish(eoc);
          eoc.setExecution(be);
        }
      }
      
      // Whenever the old end modelled an execution specification, the moved message's signature is
      // cleared.
      Message msg = (Message) messagePresentation.getModel();
      msg.setSignature(null);
    } else if (oldEnd.getConnectedMessages().isEmpty()) {
      shiftEndLeft(oldEnd);
      EditingDomain domain = transaction.getDomain();
      CommandExecutor.execute(domain, CommandFactory.createDeleteCommand(domain, oldEnd));
    }
  }

  /**
   * Translates every attached end 10 units to the left.
   */
  protected void shiftEndLeft(SequenceMessageEndPresentation oldEnd) {
    oldEnd.getAttachedEnds().stream().forEach(p -> p.translate(new Offset(-10, 0)));
  }

  /**
   * Places the moved message and its reply in the right owner fragment. For each, the owner
   * defaults to the diagram's interaction. The first combined fragment that holds the message
   * outside any nested combined fragment, and yields an operand, replaces that default. Fragments
   * from collectFragments are grouped per owner and appended to its list. The result says whether
   * any list changed.
   */
  protected boolean attachFragments() {
    List<SequenceMessagePresentation> msgPres = new ArrayList<SequenceMessagePresentation>();
    msgPres.add(messagePresentation);
    if (messagePresentation.getReplyMessage() != null) {
      msgPres.add(messagePresentation.getReplyMessage());
    }

    Interaction seqInt = ((UMLInteractionDiagram) diagram).getInteraction();
    // Identity-keyed map of duplicate-free lists, so when the message and its reply land in the
    // same owner each fragment is added once.
    Map<InteractionFragment, List<InteractionFragment>> map = new IdentityHashMap<InteractionFragment, List<InteractionFragment>>();
    for (SequenceMessagePresentation msg : msgPres) {
      Message message = msg.getMessage();
      InteractionFragment fragment = seqInt;
      for (CombinedFragmentPresentation fragPre : findCombinedFragments(diagram)) {
        if (!isInOperandWithoutNested(fragPre, msg)) {
          continue;
        }
        InteractionOperand operand = findOperandFor(fragPre, msg);
        if (operand != null) {
          fragment = operand;
          break;
        }
      }
      List<InteractionFragment> messages = map.computeIfAbsent(fragment,
          (fr) -> new UniqueEList.FastCompare<InteractionFragment>());
      messages.addAll(MessageFragmentUtil.collectFragments(message));
    }

    boolean changed = false;
    for (InteractionFragment fragment : map.keySet()) {
      List<InteractionFragment> msgs = map.get(fragment);
      if (fragment instanceof InteractionOperand) {
        changed |= ((InteractionOperand) fragment).getFragments().addAll(msgs);
      } else {
        changed |= ((Interaction) fragment).getFragments().addAll(msgs);
      }
    }
    return changed;
  }

  /**
   * Maps the index from findOperandIndex to the combined fragment's model operand. A negative
   * index or a null fragment yields null.
   */
  private InteractionOperand findOperandFor(CombinedFragmentPresentation fragPre, SequenceMessagePresentation msg) {
    if (fragPre == null) {
      return null;
    }
    int index = findOperandIndex(fragPre, msg);
    if (index >= 0) {
      return ((CombinedFragment) fragPre.getModel()).getOperands().get(index);
    }
    return null;
  }

  /**
   * Returns -1 unless the first terminal point lies in the frame on both axes and the second lies
   * in it horizontally, bounds inclusive. Otherwise band i runs, with strict bounds, from frame
   * top plus offset i+1 to top plus offset i+2, or to the frame bottom for the last band. A hit in
   * band i returns i+1; no hit returns 0. Example: top 100, offsets 50 and 120, two operands, y
   * 180: band 0 spans 150 to 220, giving 1.
   */
  private int findOperandIndex(CombinedFragmentPresentation fragPre, SequenceMessagePresentation msg) {
    Point2D2 framcPoint = fragPre.getLocation();
    double width = fragPre.getWidth();
    double height = fragPre.getHeight();
    Point2D2[] messages = msg.getTerminalPoints();
    boolean contains = (messages[0].getX() >= framcPoint.getX() && messages[0].getX() <= framcPoint.getX() + width
        && messages[0].getY() >= framcPoint.y && messages[0].getY() <= framcPoint.y + height
        && messages[1].getX() >= framcPoint.getX() && messages[1].getX() <= framcPoint.getX() + width);
    if (!contains) {
      return -1;
    }

    double up = 0;
    double down = 0;
    for (int i = 0; i < fragPre.getOperandPresentations().size(); i++) {
      up = framcPoint.y + fragPre.getOperandOffset(i + 1);
      if (i == fragPre.getOperandPresentations().size() - 1) {
        down = framcPoint.y + height;
      } else {
        down = framcPoint.y + fragPre.getOperandOffset(i + 2);
      }

      if (messages[0].getY() > up && messages[0].getY() < down) {
        return i + 1;
      }
    }
    return 0;
  }

  /**
   * Gives false when the message lies inside any combined fragment nested directly in frame, so it
   * is not assigned to the outer frame's operand. Otherwise gives whether it lies inside frame
   * itself.
   */
  private boolean isInOperandWithoutNested(CombinedFragmentPresentation frame, SequenceMessagePresentation msg) {
    List<Presentation> nested = frame.getNestedPresentations();
    for (int i = 0; i < nested.size(); i++) {
      if (nested.get(i) instanceof CombinedFragmentPresentation) {
        if (isMessageInsideFragment((CombinedFragmentPresentation) nested.get(i), msg)) {
          return false;
        }
      }
    }
    return isMessageInsideFragment(frame, msg);
  }

  /**
   * Same containment test as findOperandIndex. Any argument other than a message presentation,
   * including a combined fragment, gives false.
   */
  private boolean isMessageInsideFragment(CombinedFragmentPresentation frame, Presentation msg) {
    Point2D2 framcPoint = frame.getLocation();
    double width = frame.getWidth();
    double height = frame.getHeight();
    if (msg instanceof SequenceMessagePresentation) {
      Point2D2[] messages = ((SequenceMessagePresentation) msg).getTerminalPoints();
      return (messages[0].getX() >= framcPoint.getX() && messages[0].getX() <= framcPoint.getX() + width
          && messages[0].getY() >= framcPoint.y && messages[0].getY() <= framcPoint.y + height
          && messages[1].getX() >= framcPoint.getX() && messages[1].getX() <= framcPoint.getX() + width);
    } else if (msg instanceof CombinedFragmentPresentation) {
      return false;
    }

    return false;
  }

  /**
   * Collects the diagram's combined fragment presentations in presentation order using Guava's
   * type filter.
   */
  private List<CombinedFragmentPresentation> findCombinedFragments(Diagram activeDiagram) {
    List<CombinedFragmentPresentation> combinedFragPres = new ArrayList<>(0);
    for (CombinedFragmentPresentation combinedFragPre : Iterables.filter(activeDiagram.getPresentations(),
        CombinedFragmentPresentation.class)) {
      combinedFragPres.add(combinedFragPre);
    }
    return combinedFragPres;
  }

  /**
   * True when target is an end whose activating message has the moved message presentation as its
   * call message.
   */
  protected boolean isTargetOfMessage(Presentation target) {
    if(target instanceof SequenceMessageEndPresentation) {
      SequenceMessageEndPresentation pre = (SequenceMessageEndPresentation) target;
      SequenceMessagePresentation targetMessage = pre.getActivatorMessage();
      if (targetMessage != null && targetMessage.getCallMessage() == messagePresentation) {
        return true;
      }
    }
    return false;
  }

  /**
   * Builds or picks the new start end on the sender side and updates the send event to match.
   * Lifelines, and ends accepted by isTargetOfMessage, get a new execution specification. Other
   * owned ends become the start end directly. Frames and interaction uses get a gate. Null creates
   * a free execution presentation with no model element. Returns null for an unowned end or any
   * other presentation type.
   */
  protected SequenceMessageEndPresentation createEndAtPresentation(Message msg,
      Presentation targetPresentation, ModelTransaction transaction) throws CommandException {
    SequenceMessageEndPresentation startEnd = null;
    Point2D2 point = this.point;
    // The message's second edge point decides which edge of a frame or interaction use the gate
    // goes on.
    Point2D2 target = messagePresentation.getEdgePoints().get(1);
    if (targetPresentation != null) {
      MessageEnd startMsgEnd = msg.getSendEvent();
      if (targetPresentation instanceof LifelinePresentation || isTargetOfMessage(targetPresentation)) {
        ExecutionSpecificationPresentation startPresentation = JmodelFactory.INSTANCE.createExecutionSpecificationPresentation();
        LifelinePresentation targetLifeline = null;
        if (isTargetOfMessage(targetPresentation)) {
          targetLifeline = (LifelinePresentation) ((SequenceMessageEndPresentation)targetPresentation).getOwner();
        } else {
          targetLifeline = (LifelinePresentation) targetPresentation;
        }
        startPresentation.setVisible(true);
        // Width 10 draws the execution bar; width 0 keeps it invisible when the diagram hides
        // execution specifications.
        if (UMLSequenceDiagram.class.cast(diagram).isExecutionSpecificationVisible()) {
          startPresentation.setWidth(10.0);
        } else {
          startPresentation.setWidth(0);
        }
        startPresentation.setHeight(25.0);
        // Centres the bar on the lifeline at the drop y. Example: lifeline left 100, width 80 and
        // bar width 10 give baseX 140 and x 135.
        double baseX = targetLifeline.getLeft() + targetLifeline.getWidth() / 2;
        startPresentation.setLocation(new Point2D2(baseX - startPresentation.getWidth() / 2, point.y));
        startPresentation.setDepth(messagePresentation.getDepth());
        startPresentation.getCoveredLifelines().add(targetLifeline);
        Lifeline lifeline = getLifeline(targetLifeline);
        BehaviorExecutionSpecification spec = ExecutionSpecUtil.create(lifeline);
        DiagramElementAdder.add(spec, startPresentation, diagram);
        // An existing non-gate send event is moved to the new lifeline; a gate or missing event is
        // replaced by a new message occurrence.
        if (startMsgEnd != null && !(startMsgEnd instanceof Gate)) {
          MessageFragmentUtil.setCovered(startMsgEnd, lifeline);
        } else {
          MessageOccurrenceSpecification mos = DestructionFactory.createMessageOccurrence(lifeline);
          MessageFragmentUtil.setSendEvent(msg, mos);
        }
        messagePresentation.setSource(startPresentation);
        startEnd = startPresentation;
      } else if (targetPresentation instanceof SequenceMessageEndPresentation) {
        SequenceMessageEndPresentation pre = (SequenceMessageEndPresentation) targetPresentation;
        if (pre.getOwner() != null) {
          SequenceMessagePresentation target2 = pre.getActivatorMessage();
          if (target2 != null
              && MessageFragmentUtil.getParentMessage(target2.getMessage()) != messagePresentation.getMessage()) {
            MessageFragmentUtil.setParentMessage(msg, target2.getMessage());
          }
          Lifeline lifeline = getLifeline(pre);
          if (startMsgEnd == null || startMsgEnd instanceof Gate) {
            MessageFragmentUtil.setSendEvent(msg, DestructionFactory.createMessageOccurrence(lifeline));
          } else {
            MessageFragmentUtil.setCovered(startMsgEnd, lifeline);
          }
          messagePresentation.setSource((JomtPresentation) targetPresentation);
          // Source anchored at the end's right edge at the drop point's fraction of the end
          // height. Example: top 200, height 50 and drop y 225 give 0.5.
          double ratio = (point.y - pre.getLocation().getY()) / pre.getHeight();
          messagePresentation.setSourceRatio(1.0, ratio);
          startEnd = pre;
        }
      } else if (targetPresentation instanceof FramePresentation || targetPresentation instanceof InteractionUsePresentation) {
        PresentationContainer container = (PresentationContainer) targetPresentation;
        Gate gate = GateUtil.createGate(targetPresentation);
        SequenceMessageEndPresentation end = JmodelFactory.INSTANCE.createGatePresentation(); 

        end.setVisible(true);
        end.setWidth(0);
        end.setHeight(0);
        // The gate goes on the left edge when the drop is left of the far point and that point is
        // left of the container's right edge, or when the drop is right of it and it is left of
        // the container. It goes on the right edge in the mirrored cases, otherwise at the drop
        // point. Example: container x 50, width 300, far point x 200, drop x 100 gives x 50.
        if ((point.x < target.x && target.x < container.getLocation().x + container.getWidth())
            || (point.x > target.x && target.x < container.getLocation().x)) {
          end.setLocation(new Point2D2(container.getLocation().x, point.y));
        } else if ((point.x > target.x && target.x > container.getLocation().x)
            || (point.x < target.x && target.x >= container.getLocation().x + container.getWidth())) {
          end.setLocation(new Point2D2(container.getLocation().x + container.getWidth(), point.y));
        } else {
          end.setLocation(point);
        }
        end.setDepth(messagePresentation.getDepth());

        DiagramElementAdder.add(gate, end, diagram);
        end.setContainer(container);

        MessageFragmentUtil.setSendEvent(msg, gate);
        // For an interaction use, the old source end and its messages shift vertically by the drop
        // y minus the message's first edge y, before the source is switched to the gate.
        if (targetPresentation instanceof InteractionUsePresentation) {
          SequenceMessageEndPresentation oldSourceEnde = ((SequenceMessageEndPresentation) messagePresentation.getSource());
          double deltaY = this.point.y - messagePresentation.getEdgePoints().get(0).y;
          oldSourceEnde.moveWithMessages(new Offset(0, deltaY));
        }
        messagePresentation.setSource(end);
        // The old send event is unlinked and deleted, since the gate now serves as the send event.
        if (startMsgEnd != null) {
          startMsgEnd.setMessage(null);
          RelationshipRegistry.delete(startMsgEnd);
        }
        startEnd = end;
      }
    } else {
      // Create at nothing presentation
      SequenceMessageEndPresentation startPresentation = JmodelFactory.INSTANCE.createExecutionSpecificationPresentation();
      startPresentation.setVisible(true);
      if(UMLSequenceDiagram.class.cast(diagram).isExecutionSpecificationVisible()) {
        startPresentation.setWidth(10.0);
      } else {
        startPresentation.setWidth(0);
      }
      startPresentation.setHeight(10.0);
      startPresentation.setLocation(point);
      startPresentation.setDepth(messagePresentation.getDepth());

      app.menu.handlers.DiagramElementAdder.add(null, startPresentation, diagram);
      MessageEnd startMsgEnd = msg.getSendEvent();
      msg.setSendEvent(null);
      messagePresentation.setSource(startPresentation);
      if (startMsgEnd != null) {
        startMsgEnd.setMessage(null);
        RelationshipRegistry.delete(startMsgEnd);
      }
      startEnd = startPresentation;
    }
    return startEnd;
  }

  /**
   * Builds the new finish end for a receiver-side move whose target is not on the start end's
   * owner. Targets on a lifeline reachable from the start end are first redirected to that
   * lifeline or to createEndFromTarget. Activated end targets are replaced by their owner. Then
   * lifelines get a new execution specification, owned ends are reused, frames and interaction
   * uses get a gate, and anything else gets a free end. Returns null without a source end.
   */
  protected SequenceMessageEndPresentation reconnectEndTo(Message message, Presentation targetPresentation,
      ModelTransaction transaction) throws CommandException {
    SequenceMessagePresentation targetMsgPresen;
    SequenceMessageEndPresentation targetEnde;
    SequenceMessageEndPresentation sourceEnde = (SequenceMessageEndPresentation) messagePresentation.getSource();
    SequenceMessagePresentation restMsgPreseen;
    SequenceMessageEndPresentation endPresentation;
    BehaviorExecutionSpecification be;
    Lifeline lifeline;
    MessageEnd targetMsgEnd;
    MessageOccurrenceSpecification replySendEvent;
    
    if (sourceEnde == null) {
      return null;
    }
    // Target on a lifeline in the start end's collectLifelines: the start end's linked end on that
    // lifeline is looked up. An asynchronous call, or a linked end contained in the start end,
    // falls back to a fresh execution on the lifeline. Otherwise a new execution is stacked right
    // of that linked end.
    if (targetPresentation != null && isAncestorOf(sourceEnde, targetPresentation)) {
      targetMsgPresen = sourceEnde.getActivatorMessage();
      // Climbs activating messages through self messages to the first activator that is not a self
      // message.
      while(targetMsgPresen.isSelfMessage()) {
        targetMsgPresen = ((SequenceMessageEndPresentation) targetMsgPresen.getSource()).getActivatorMessage();
      }
      {
        targetEnde = null;
        Iterator iterator = sourceEnde.getLinkedEnds().iterator();
        LifelinePresentation targetLifeline = toLifeline(targetPresentation);
        while (iterator.hasNext()) {
          SequenceMessageEndPresentation pre = (SequenceMessageEndPresentation) iterator.next();
          if (pre.getOwner().equals(targetLifeline)) {
            targetEnde = pre;
            break;
          }
        }

        if (message.getMessageSort() == MessageSort.ASYNCH_CALL_LITERAL || sourceEnde.containsEnd(targetEnde)) {
          targetPresentation = toLifeline(targetPresentation);
        } else {
          return createEndFromTarget(message, targetEnde, transaction);
        }
      }
    } else if ((targetPresentation instanceof SequenceMessageEndPresentation)) {
      targetEnde = (SequenceMessageEndPresentation) targetPresentation;
      // An end that already has an activating message is replaced by its owner, so a new execution
      // is created there instead of reusing the end.
      if (targetEnde.getActivatorMessage() != null) {
        targetPresentation = targetEnde.getOwner();
      } else if (sourceEnde.getOwner() != null && sourceEnde.getOwner() instanceof LifelinePresentation) {
        List<SequenceMessageEndPresentation> targetEndes = collectChain(sourceEnde);
        Map<LabelPresentation, LabelPresentation> childLifelines = new HashMap<>();
        for (SequenceMessageEndPresentation pre : targetEndes) {
          if (childLifelines.get(pre.getOwner()) == null) {
            childLifelines.put(pre.getOwner(), pre.getOwner());
            adjustLifelineOverlap(pre, targetEnde);
          }
        }
      }
    }

    // From here, point is the message's start edge point, which fixes the new end's y, and target
    // is the drop point.
    Point2D2 point = messagePresentation.getEdgePoints().get(0);
    Point2D2 target = this.point;

    MessageEnd finishMsgEnd = message.getReceiveEvent();
    // A new 25-tall execution bar is centred on the lifeline at the message's start y. Its model
    // comes from createExecutionSpec, which still sees the old finish end because the target is
    // switched only afterwards.
    if (targetPresentation instanceof LifelinePresentation) {
      ExecutionSpecificationPresentation finishPresentation = JmodelFactory.INSTANCE.createExecutionSpecificationPresentation();
      LifelinePresentation targetLifeline = (LifelinePresentation) targetPresentation;
      finishPresentation.setVisible(true);
      if (UMLSequenceDiagram.class.cast(diagram).isExecutionSpecificationVisible()) {
        finishPresentation.setWidth(10.0);
      } else {
        finishPresentation.setWidth(0);
      }
      finishPresentation.setHeight(25.0);

      double baseX = targetLifeline.getLeft() + targetLifeline.getWidth() / 2;
      finishPresentation.setLocation(new Point2D2(baseX - finishPresentation.getWidth() / 2, point.y));
      finishPresentation.setDepth(messagePresentation.getDepth());
      finishPresentation.getCoveredLifelines().add(targetLifeline);

      Lifeline lifeline2 = getLifeline(targetLifeline);
      
      BehaviorExecutionSpecification be2 = createExecutionSpec(message, lifeline2, messagePresentation);
      MessageFragmentUtil.setCovered(finishMsgEnd, lifeline2);
      DiagramElementAdder.add(be2, finishPresentation, diagram);
      messagePresentation.setTarget(finishPresentation);
      endPresentation = finishPresentation;
    } else if (targetPresentation instanceof SequenceMessageEndPresentation) {
      SequenceMessageEndPresentation pre = (SequenceMessageEndPresentation) targetPresentation;
      restMsgPreseen = messagePresentation.getReplyMessage();
      
      be = (BehaviorExecutionSpecification) pre.getModel();
      lifeline = getLifeline(pre);
      if (finishMsgEnd == null || finishMsgEnd instanceof Gate) {
        targetMsgEnd = DestructionFactory.createMessageOccurrence(lifeline);
        be.getStart().destroy();
        be.setStart((MessageOccurrenceSpecification) targetMsgEnd);
        MessageFragmentUtil.setReceiveEvent(message, (MessageOccurrenceSpecification) targetMsgEnd);
        if (restMsgPreseen != null) {
          Message em = restMsgPreseen.getMessage();
          targetMsgEnd = em.getSendEvent();
          targetMsgEnd.setMessage(null);
          RelationshipRegistry.delete(targetMsgEnd);
          targetMsgEnd = DestructionFactory.createMessageOccurrence(lifeline);
          be.getFinish().destroy();
          be.setFinish((OccurrenceSpecification) targetMsgEnd);
          MessageFragmentUtil.setSendEvent(em, targetMsgEnd);
        }
      } else {
        if (finishMsgEnd instanceof MessageOccurrenceSpecification) {
          be.getStart().destroy();
          be.setStart((MessageOccurrenceSpecification) finishMsgEnd);
          MessageFragmentUtil.setCovered(finishMsgEnd, lifeline);
          if (restMsgPreseen != null) {
            replySendEvent = ((MessageOccurrenceSpecification) restMsgPreseen.getMessage().getSendEvent());
            be.getFinish().destroy();
            be.setFinish(replySendEvent);
            MessageFragmentUtil.setCovered(replySendEvent, lifeline);
          }
        }
      }
      
      // For an end without an activator, its top is moved to the start y only when it has incoming
      // messages, which move with it. Its outgoing messages become nested under the moved message.
      if (pre.getActivatorMessage() == null) {
        Offset offset = new Offset(0, point.y - pre.getTop());
        if (pre.getIncomingMessages().size() >= 1) {
          pre.moveWithMessages(offset);
        }
        
        for (SequenceMessagePresentation m : (List<SequenceMessagePresentation>) (List) pre.getOutgoingMessages()) {
          MessageFragmentUtil.setParentMessage(m.getMessage(), message);
        }
      }
      
      // Target anchored at the left edge at the start y's fraction of the end height. Example: top
      // 300, height 50 and start y 310 give 0.2.
      double y = point.y - pre.getLocation().y;
      double height = y / pre.getHeight();
      messagePresentation.setTargetRatio(0, height);
      messagePresentation.setTarget((JomtPresentation) targetPresentation);
      endPresentation = pre;
    } else {
      // Gates are placed by moveEndAlongRect from the message start and the drop point, which may
      // also move the start end. The old receive event is unlinked and deleted.
      if (targetPresentation instanceof FramePresentation || targetPresentation instanceof InteractionUsePresentation) {
        PresentationContainer container = (PresentationContainer) targetPresentation;
        Gate gate = GateUtil.createGate(targetPresentation);
        SequenceMessageEndPresentation end = JmodelFactory.INSTANCE.createGatePresentation();

        end.setVisible(true);
        end.setWidth(0);
        end.setHeight(0);
        moveEndAlongRect(sourceEnde, point, target, container, end);
        end.setDepth(messagePresentation.getDepth());

        DiagramElementAdder.add(gate, end, diagram);
        end.setContainer(container);

        MessageFragmentUtil.setReceiveEvent(message, gate);
        messagePresentation.setTarget(end);
        if (finishMsgEnd != null) {
          finishMsgEnd.setMessage(null);
          RelationshipRegistry.delete(finishMsgEnd);
        }
        endPresentation = end;
      } else {
        // No usable target: a free end 10 tall is placed at the drop x and the message's start y
        // with no model element, and the message loses its receive event.
        SequenceMessageEndPresentation finishPresentation = JmodelFactory.INSTANCE.createExecutionSpecificationPresentation();
        finishPresentation.setVisible(true);
        if (UMLSequenceDiagram.class.cast(diagram).isExecutionSpecificationVisible()) {
          finishPresentation.setWidth(10.0);
        } else {
          finishPresentation.setWidth(0);
        }
        finishPresentation.setHeight(10.0);
        finishPresentation.setLocation(new Point2D2(target.getX(), point.getY()));
        finishPresentation.setDepth(messagePresentation.getDepth());

        app.menu.handlers.DiagramElementAdder.add(null, finishPresentation, diagram);
        finishMsgEnd = message.getReceiveEvent();
        message.setReceiveEvent(null);
        messagePresentation.setTarget(finishPresentation);
        if (finishMsgEnd != null) {
          finishMsgEnd.setMessage(null);
          RelationshipRegistry.delete(finishMsgEnd);
        }
        endPresentation = finishPresentation;
      }
    }

    // Every non-null result passes through updateSideAfterMove, so the target anchor faces the
    // start end.
    updateSideAfterMove();
    return endPresentation;
  }

  /**
   * Re-aligns one end after its parent end changed. An end with offset shifted ends is re-centred
   * on its owner. Ends not on a lifeline reachable from parentEnd, with other shifted ends, or not
   * descending from parentEnd are left alone. Otherwise the end is placed just right of the
   * nearest end on its own lifeline in parentEnd's activation chain and takes the message's depth.
   */
  protected void adjustEndPosition(Presentation pre, SequenceMessageEndPresentation parentEnd) {
    if (pre instanceof SequenceMessageEndPresentation) {
      boolean hasOffsetEnds = false;
      SequenceMessageEndPresentation po = (SequenceMessageEndPresentation) pre;
      hasOffsetEnds = hasOffsetEnds(po);
      if (!isAncestorOf(parentEnd, pre) || hasOffsetEnds) {
        if (hasOffsetEnds) {
          // shiftX is recomputed after each translation, so the first pass centres the end on its
          // owner and later passes move it by zero. Example: owner centre 140, width 10 and left
          // 150 give shiftX -15 and a new left of 135.
          for (Object sp : po.getShiftedEnds().toArray()) {
            double shiftX = po.getOwner().getCenterX() - po.getWidth() / 2 - po.getLeft();
            po.translate(new Offset(shiftX, 0));
          }
        }
        return;
      }
      if (!po.getShiftedEnds().isEmpty()) {
        return;
      }
      if (!po.getAncestorEnds(false).contains(parentEnd)) {
        return;
      }

      // The chain starts at parentEnd and climbs through the sources of activating messages. Only
      // the first end per owner counts, so po lands right of the nearest chain end on its
      // lifeline. Example: an end at left 135, width 10 puts po at x 145.
      if (parentEnd.getOwner() != null && parentEnd.getOwner() instanceof LifelinePresentation) {
        List<SequenceMessageEndPresentation> targetEndes = collectChain(parentEnd);
        Map<LabelPresentation, LabelPresentation> childLifelines = new HashMap<>();
        for (SequenceMessageEndPresentation pre2 : targetEndes) {
          if (childLifelines.get(pre2.getOwner()) == null) {
            childLifelines.put(pre2.getOwner(), pre2.getOwner());
            if (pre2.getOwner() == po.getOwner()) {
              po.setLocation(new Point2D2(pre2.getLeft() + pre2.getWidth(), po.getLocation().y));
              po.setDepth(messagePresentation.getDepth());
            }
          }
        }
      }
    }
  }

  /**
   * True when the end has shifted ends and the first of them is not on a lifeline reachable
   * through the end's collectLifelines.
   */
  protected boolean hasOffsetEnds(SequenceMessageEndPresentation po) {
    boolean hasOffsetEnds = false;
    if (!po.getShiftedEnds().isEmpty()) {
      if (!isAncestorOf(po, po.getShiftedEnds().get(0))) {
        hasOffsetEnds = true;
      }
    }
    return hasOffsetEnds;
  }

  /**
   * Lists the given end, then the source ends of successive activating messages. It stops at an
   * end with no activator or a source that is not an end, and records repeats once.
   */
  private List<SequenceMessageEndPresentation> collectChain(SequenceMessageEndPresentation to) {
    List<SequenceMessageEndPresentation> endes = new ArrayList<>();
    endes.add(to);
    SequenceMessageEndPresentation targetEnde = to;
    SequenceMessagePresentation targetMsgPresen;
    targetMsgPresen = null;
    
    while ((targetMsgPresen = targetEnde.getActivatorMessage()) != null
        && targetMsgPresen.getSource() instanceof SequenceMessageEndPresentation) {
      targetEnde = (SequenceMessageEndPresentation) targetMsgPresen.getSource();
      if (!endes.contains(targetEnde)) {
        endes.add(targetEnde);
      }
    }
    return endes;
  }

  /**
   * pre is shifted 10 units right when the target end's owner is among the lifelines collected
   * from pre's own lifeline; other owners leave it unchanged.
   */
  private void adjustLifelineOverlap(SequenceMessageEndPresentation pre, SequenceMessageEndPresentation targetEnde) {
    if (!(pre.getOwner() instanceof LifelinePresentation)) {
      return;
    }
    LifelinePresentation parentLine= (LifelinePresentation) pre.getOwner();
    if (parentLine.collectLifelines(new ArrayList<>()).contains(targetEnde.getOwner())) {
      List<Presentation> xOffsetEndes = new ArrayList<>();
      xOffsetEndes.addAll(parentLine.getEnds());
      xOffsetEndes.retainAll(targetEnde.getDescendantEnds());
      pre.shift(new Offset(10, 0), false);
    }
  }

  /**
   * Stretches the interaction use that owns to so that it reaches target.y. With point above rect,
   * the height becomes target.y minus its top: top 100, target y 250 give 150. With point below
   * rect, the top moves to target.y and the bottom stays: top 100, height 80, target y 60 give top
   * 60 and height 120.
   */
  protected void adjustInteractionUseHeight(SequenceMessageEndPresentation to, Point2D2 point, Point2D2 target, RectPresentation rect) {
    if (point.y < rect.getLocation().y) {
      if (to.getOwner() instanceof InteractionUsePresentation) {
        InteractionUsePresentation ip = (InteractionUsePresentation) to.getOwner();
        ip.setHeight(target.y - ip.getLocation().y);
      }
    } else if (point.y > rect.getLocation().y + rect.getHeight()) {
      if (to.getOwner() instanceof InteractionUsePresentation) {
        InteractionUsePresentation ip = (InteractionUsePresentation) to.getOwner();
        ip.setHeight(ip.getLocation().y + ip.getHeight() - target.y);
        ip.setLocation(new Point2D2(ip.getLocation().x, target.y));
      }
    }
  }

  /**
   * Places a gate on rect's left or right edge by where point, the message start, lies relative to
   * target, the drop point, and to rect. It falls back to target when neither rule matches. If
   * point is outside rect vertically, the gate, the start end to, and any interaction use owning
   * to all move to target.y; otherwise the gate keeps point's y.
   */
  protected void moveEndAlongRect(SequenceMessageEndPresentation to, Point2D2 point, Point2D2 target, RectPresentation rect, SequenceMessageEndPresentation end) {
    if ((point.x < target.x && point.x < rect.getLocation().x)
        || (point.x > target.x && point.x < rect.getLocation().x + rect.getWidth())) {
      if (point.y > rect.getLocation().y + rect.getHeight() || point.y < rect.getLocation().y) {
        end.setLocation(new Point2D2(rect.getLocation().x, target.y));
        to.setLocation(new Point2D2(to.getLocation().x, target.y));
        adjustInteractionUseHeight(to, point, target, rect);
      } else {
        end.setLocation(new Point2D2(rect.getLocation().x, point.y));
      }
    } else if ((point.x > target.x && point.x > rect.getLocation().x + rect.getWidth())
        || (point.x < target.x && point.x > rect.getLocation().x)) {
      if (point.y > rect.getLocation().y + rect.getHeight() || point.y < rect.getLocation().y) {
        end.setLocation(new Point2D2(rect.getLocation().x + rect.getWidth(), target.y));
        to.setLocation(new Point2D2(to.getLocation().x, target.y));
        adjustInteractionUseHeight(to, point, target, rect);
      } else {
        end.setLocation(new Point2D2(rect.getLocation().x + rect.getWidth(), point.y));
      }
    } else {
      end.setLocation(target);
    }
  }

  /**
   * Anchors the target at its left edge when the start end lies further left, and at its right
   * edge otherwise, in both cases at the top.
   */
  protected void updateSideAfterMove() {
    SequenceMessageEndPresentation startEnde = (SequenceMessageEndPresentation) messagePresentation.getSource();
    SequenceMessageEndPresentation finishEnde = (SequenceMessageEndPresentation) messagePresentation.getTarget();
    if (startEnde.getLeft() < finishEnde.getLeft()) {
      messagePresentation.setTargetRatio(0, 0);
    } else {
      messagePresentation.setTargetRatio(1, 0);
    }
  }

  /**
   * Handles a receiver-side move onto the start end's own owner, producing a self message. An
   * unactivated drop-target end that is neither nested in the start end nor the start end itself
   * is reused. Otherwise a new execution is created beside the start end. Here the parameter
   * targetPresentation is the start end, while the drop target comes from the field.
   */
  protected SequenceMessageEndPresentation attachToExistingEnd(Message message,
      SequenceMessageEndPresentation targetPresentation, ModelTransaction transaction) throws CommandException {
    boolean hasEnde = true;
    SequenceMessageEndPresentation endPresentation = null;
    if (this.targetPresentation instanceof SequenceMessageEndPresentation) {
      endPresentation = (SequenceMessageEndPresentation) this.targetPresentation;
      if (!targetPresentation.getNestedEnds().contains(endPresentation)
          && endPresentation.getActivatorMessage() == null && endPresentation != targetPresentation) {
        hasEnde = false;
      }
    }

    Point2D2 point = messagePresentation.getEdgePoints().get(0);
    if (!hasEnde) {
      // Self-message loop at the reused end, at whichever is higher of the message start and the
      // end's top.
      setMessageEdgePoints(endPresentation, new Point2D2(point.getX(), Math.min(point.getY(), endPresentation.getTop())));
      adjustMessageHeight(targetPresentation);

      Lifeline lifeline = getLifeline(targetPresentation);
      MessageFragmentUtil.setCovered(message.getReceiveEvent(), lifeline);

      // Collects model elements to delete together once the end is re-targeted. These are the
      // end's previous start and, when the receive event is replaced and a reply exists, the
      // reply's old send event and the previous finish.
      List<EObject> beSpecs = new UniqueEList.FastCompare<>();
      if (endPresentation.getModel() instanceof BehaviorExecutionSpecification) {
        BehaviorExecutionSpecification beSpec = (BehaviorExecutionSpecification) endPresentation.getModel();
        OccurrenceSpecification occSpec = beSpec.getStart();
        if (occSpec instanceof ExecutionOccurrenceSpecification) {
          ((ExecutionOccurrenceSpecification) occSpec).setExecution(null);
        }
        beSpecs.add(occSpec);

        SequenceMessagePresentation restMsg = messagePresentation.getReplyMessage();
        MessageEnd event = message.getReceiveEvent();
        // A message-occurrence receive event becomes the execution's start. A gate or missing
        // event is replaced by a new occurrence on the lifeline, and the reply's send event is
        // renewed to serve as the finish.
        if (event instanceof MessageOccurrenceSpecification) {
          beSpec.setStart((MessageOccurrenceSpecification) event);
        } else if (event instanceof Gate || event == null) {
          MessageOccurrenceSpecification spec = DestructionFactory.createMessageOccurrence(lifeline);
          MessageFragmentUtil.setReceiveEvent(message, spec);
          beSpec.setStart(spec);

          if (restMsg != null) {
            Message restIM = restMsg.getMessage();
            MessageEnd m = restIM.getSendEvent();
            m.setMessage(null);
            beSpecs.add(m);
            
            MessageOccurrenceSpecification spec2 = DestructionFactory.createMessageOccurrence(lifeline);
            MessageFragmentUtil.setSendEvent(restIM, spec2);
            OccurrenceSpecification finishSpec = beSpec.getFinish();
            if (finishSpec instanceof ExecutionOccurrenceSpecification) {
              ((ExecutionOccurrenceSpecification) finishSpec).setExecution(null);
            }
            beSpecs.add(finishSpec);
            beSpec.setFinish(spec2);
          }
        }
      }
      messagePresentation.setTarget(endPresentation);
      RelationshipRegistry.delete(beSpecs);

      // Unless the message is an asynchronous call, the reused end moves right so its left edge
      // meets the start end's right edge.
      if (message.getMessageSort() != MessageSort.ASYNCH_CALL_LITERAL) {
        endPresentation.translate(new Offset(targetPresentation.getRight() - endPresentation.getLeft(), 0));
      }

      // Messages leaving the reused end become nested under the moved message.
      for (SequenceMessagePresentation m : (List<SequenceMessagePresentation>) (List) endPresentation.getOutgoingMessages()) {
        MessageFragmentUtil.setParentMessage(m.getMessage(), message);
      }
    } else {
      // New execution below the message start: an asynchronous call puts it at the start end's
      // left edge, any other sort at its right edge.
      ExecutionSpecificationPresentation finishPresentation = JmodelFactory.INSTANCE.createExecutionSpecificationPresentation();
      configureNewExecution(message.getMessageSort() == MessageSort.ASYNCH_CALL_LITERAL, 
                            targetPresentation,
                            finishPresentation);

      LifelinePresentation targetLL = ((LifelinePresentation) targetPresentation.getOwner());
      finishPresentation.getCoveredLifelines().add(targetLL);

      // The start end is stretched so its bottom sits 10 below the new execution's bottom whenever
      // it would otherwise end higher. Example: start top 100, height 50, new bottom 170; 160 <
      // 170, so the height becomes 80.
      if (message.getMessageSort() != MessageSort.ASYNCH_CALL_LITERAL) {
        // Adjustment target Behavior execution specifition
        if (targetPresentation.getLocation().y + targetPresentation.getHeight() + 10 < finishPresentation.getLocation().y
            + finishPresentation.getHeight()) {
          targetPresentation.setHeight(
              (finishPresentation.getLocation().y + finishPresentation.getHeight()) - targetPresentation.getLocation().y + 10);
        }
      }

      Lifeline lifeline = getLifeline(targetLL);
      BehaviorExecutionSpecification be2 = createExecutionSpec(message, lifeline, messagePresentation);
      DiagramElementAdder.add(be2, finishPresentation, diagram);
      setMessageEdgePoints(finishPresentation, point);
      adjustMessageHeight(targetPresentation);
      MessageFragmentUtil.setCovered(message.getReceiveEvent(), lifeline);
      messagePresentation.setTarget(finishPresentation);
      endPresentation = finishPresentation;
    }
    return endPresentation;
  }

  /**
   * Creates the execution specification for the new finish end, taking its bounds from the
   * message's current target end before the caller switches it. A gate or model-less target gets
   * new message occurrences for the receive event and, with a reply, the reply's send event. An
   * execution-specification target hands over its start, and with a reply its finish, and loses
   * them. The last create flag is true only without a reply.
   */
  private BehaviorExecutionSpecification createExecutionSpec(Message message, Lifeline lifeline, SequenceMessagePresentation msg) {
    JomtPresentation targetEnd = msg.getTarget();
    SequenceMessagePresentation replyMessage = msg.getReplyMessage();
    BehaviorExecutionSpecification beSpec = ExecutionSpecUtil.create(lifeline, false, replyMessage == null);
    EObject obj = targetEnd.getModel();
    if (obj instanceof Gate || obj == null) {
      MessageOccurrenceSpecification spec = DestructionFactory.createMessageOccurrence(lifeline);
      MessageFragmentUtil.setReceiveEvent(message, spec);
      beSpec.setStart(spec);
      if (replyMessage != null) {
        Message m = replyMessage.getMessage();
        MessageEnd ome = m.getSendEvent();
        ome.setMessage(null);
        RelationshipRegistry.delete(ome);
        MessageOccurrenceSpecification spec2 = DestructionFactory.createMessageOccurrence(lifeline);
        MessageFragmentUtil.setSendEvent(m, spec2);
        beSpec.setFinish(spec2);
      }
    } else if (obj instanceof BehaviorExecutionSpecification) {
      BehaviorExecutionSpecification sp = (BehaviorExecutionSpecification) obj;
      beSpec.setStart(sp.getStart());
      sp.setStart(null);
      if (replyMessage != null) {
        beSpec.setFinish(sp.getFinish());
        sp.setFinish(null);
      }
    }
    return beSpec;
  }

  /**
   * Sizes a new execution bar 25 tall and places it one self-message height below the message
   * start. It sits at targetEnde's left edge when the flag is set and its right edge otherwise, at
   * targetEnde's depth.
   */
  protected void configureNewExecution(boolean isCreateAtStartEnde, 
                                       SequenceMessageEndPresentation targetEnde,
                                       SequenceMessageEndPresentation endPresentation) {
    Point2D2 point = messagePresentation.getEdgePoints().get(0);

    endPresentation.setVisible(true);
    if (UMLSequenceDiagram.class.cast(diagram).isExecutionSpecificationVisible()) {
      endPresentation.setWidth(10.0);
    } else {
      endPresentation.setWidth(0);
    }
    endPresentation.setHeight(25.0);

    double startX = isCreateAtStartEnde ? targetEnde.getLeft() : targetEnde.getRight();
    double startY = point.y + SequenceMessageGeometry.getSelfMessageHeight();
    endPresentation.setLocation(new Point2D2(startX, startY));
    endPresentation.setDepth(targetEnde.getDepth());
  }

  /**
   * Anchors the source at the left edge at the start y's fraction of the end height, and the
   * target at the right edge top. Example: start y 130, top 100, height 60 give a source ratio of
   * 0.5.
   */
  protected void adjustMessageHeight(SequenceMessageEndPresentation endPresentation) {
    double y = messagePresentation.getEdgePoints().get(0).y - endPresentation.getTop();
    double height = y / endPresentation.getHeight();
    messagePresentation.setSourceRatio(0, height);
    messagePresentation.setTargetRatio(1, 0);
  }

  /**
   * Replaces the message's points with a two-point loop one self-message width right of end's left
   * edge, running down one self-message height from target.y.
   */
  protected void setMessageEdgePoints(SequenceMessageEndPresentation end, Point2D2 target) {
    Point2D2[] edgePoint = new Point2D2[2];
    edgePoint[0] = new Point2D2();
    edgePoint[1] = new Point2D2();
    edgePoint[0].x = end.getLeft() + SequenceMessageGeometry.getSelfMessageWidth();
    edgePoint[0].y = target.y;
    edgePoint[1].x = edgePoint[0].x;
    edgePoint[1].y = edgePoint[0].y + SequenceMessageGeometry.getSelfMessageHeight();
    messagePresentation.getPoints().clear();
    messagePresentation.getPoints().addAll(Arrays.asList(edgePoint));
  }

  /**
   * Same loop as setMessageEdgePoints, but measured from end's right edge and applied to the given
   * message.
   */
  protected void setMessagePoints(SequenceMessagePresentation msg, SequenceMessageEndPresentation end, Point2D2 target) {
    Point2D2[] points = new Point2D2[2];
    points[0] = new Point2D2();
    points[1] = new Point2D2();
    points[0].x = end.getRight() + SequenceMessageGeometry.getSelfMessageWidth();
    points[0].y = target.y;
    points[1].x = points[0].x;
    points[1].y = points[0].y + SequenceMessageGeometry.getSelfMessageHeight();
    msg.getPoints().clear();
    msg.getPoints().addAll(Arrays.asList(points));
  }

  /**
   * Stacks a new 25-tall execution right of the given lifeline-owned end at the message start y,
   * then anchors the target at the right edge top. The given end is extended when its bottom plus
   * 10 is above the new bottom: top 200 and new bottom 260 give height 70. The model comes from
   * createExecutionSpec.
   */
  protected SequenceMessageEndPresentation createEndFromTarget(Message msg,
      SequenceMessageEndPresentation targetPresentation, ModelTransaction transaction) throws CommandException {
    LifelinePresentation targetLifeline = (LifelinePresentation) (targetPresentation)
        .getOwner();

    Point2D2 point = messagePresentation.getEdgePoints().get(0);

    ExecutionSpecificationPresentation endPresentation = JmodelFactory.INSTANCE.createExecutionSpecificationPresentation();
    endPresentation.setVisible(true);
    if (UMLSequenceDiagram.class.cast(diagram).isExecutionSpecificationVisible()) {
      endPresentation.setWidth(10.0);
    } else {
      endPresentation.setWidth(0);
    }
    endPresentation.setHeight(25.0);
    endPresentation.setLocation(new Point2D2(targetPresentation.getRight(), point.y));
    endPresentation.setDepth(messagePresentation.getDepth());
    endPresentation.getCoveredLifelines().add(targetLifeline);

    double maxY = endPresentation.getBottom();
    if (targetPresentation.getBottom() + 10 < maxY) {
      targetPresentation.setHeight(maxY + 10 - targetPresentation.getTop());
    }
    messagePresentation.setTargetRatio(1, 0);

    Lifeline lifeline = getLifeline(targetLifeline);
    BehaviorExecutionSpecification beSpec = createExecutionSpec(msg, lifeline, messagePresentation);
    DiagramElementAdder.add(beSpec, endPresentation, diagram);
    MessageFragmentUtil.setCovered(msg.getReceiveEvent(), lifeline);
    messagePresentation.setTarget(endPresentation);
    return endPresentation;
  }

  /**
   * True when the target, or its owner if it is an owned end, equals the owner of preTarget. A
   * null target gives false, and an unowned end is compared directly.
   */
  protected boolean reconnectIfAllowed(SequenceMessageEndPresentation preTarget, Presentation presentationTarget) {
    boolean reconnectAllow = false;
    LabelPresentation preLifeline = null;
    if (preTarget != null) {
      preLifeline = preTarget.getOwner();
    }
    if (presentationTarget != null) {
      if (presentationTarget instanceof SequenceMessageEndPresentation
          && ((SequenceMessageEndPresentation) presentationTarget).getOwner() != null) {
        if (((SequenceMessageEndPresentation) presentationTarget).getOwner().equals(preLifeline)) {
          reconnectAllow = true;
        }
      } else if (presentationTarget.equals(preLifeline)) {
        reconnectAllow = true;
      }
    }
    return reconnectAllow;
  }

  /**
   * Tests whether the lifeline behind childPresentation appears in parentEnde's collectLifelines.
   */
  protected boolean isAncestorOf(SequenceMessageEndPresentation parentEnde, Presentation childPresentation) {
    boolean isAncestor = false;
    List<LifelinePresentation> lifelines = new ArrayList<LifelinePresentation>();
    lifelines = parentEnde.collectLifelines(lifelines);
    if (lifelines.contains(toLifeline(childPresentation))) {
      isAncestor = true;
    }
    return isAncestor;
  }

  /**
   * Empty here; subclasses can override it to prepare state before execute validates the move.
   */
  protected void prepareMove() {
    // do nothing
  }

  /**
   * Reports whether the moved end would sit below the start lifeline's destruction. The reference
   * y is the drop y on the sender side and the message start y on the receiver side. A gate on
   * either side skips the check.
   */
  protected boolean isBelowTermination() {
    boolean belowTermination = false;
    double currentY = 0;
    SequenceMessageEndPresentation endOnLifeline = null;
    SequenceMessageEndPresentation otherEndOnLifeline = null;

    Presentation startPresentation;
    Presentation finishPresentation;
    if (senderSide) {
      currentY = point.y;
      startPresentation = targetPresentation;
      finishPresentation = messagePresentation.getTarget();
    } else {
      currentY = messagePresentation.getEdgePoints().get(0).y;
      startPresentation = messagePresentation.getSource();
      finishPresentation = targetPresentation;
    }

    SequenceDestructionPresentation destruction = null;
    SequenceMessageEndPresentation destructionEnd = null;
    if (startPresentation instanceof GatePresentation || finishPresentation instanceof GatePresentation) {
      return belowTermination;
    }

    /* check start presentation */
    LifelinePresentation startLine = toLifeline(startPresentation);
    /* check finish presentation */
    LifelinePresentation finishLine = toLifeline(finishPresentation);
    
    // Below means past the destruction end's bottom or, when that test fails, at or past the
    // destruction's top. Example: destruction end bottom 300 and y 320 gives true.
    if (startLine != null && startLine.isDestroyed()) {
      destruction = startLine.getDestruction();
      destructionEnd = destruction.getMessageEnd();
      
      if (destructionEnd != null && destructionEnd.getBottom() < currentY) {
        belowTermination = true;
        return belowTermination;
      } else if (destruction.getTop() <= currentY) {
        belowTermination = true;
        return belowTermination;
      }
      
      // When the finish side shares the destruction end's owner, the check ends here with false.
      if (destructionEnd != null && reconnectIfAllowed(destructionEnd, finishPresentation)) {
        return belowTermination;
      }
    }
    
    if (finishLine != null && finishLine.isDestroyed()) {
      destruction = finishLine.getDestruction();
      destructionEnd = destruction.getMessageEnd();
      if (destructionEnd != null && destructionEnd.getTop() < currentY) {
        return belowTermination;
      }
    }
    
    return belowTermination;
  }

  /**
   * Returns the lifeline itself, the lifeline owning an end, or null for anything else, including
   * null.
   */
  protected LifelinePresentation toLifeline(Presentation startPresentation) {
    LifelinePresentation targetLifeline = null;
    if (startPresentation instanceof LifelinePresentation) {
      targetLifeline = (LifelinePresentation) startPresentation;
    } else if (startPresentation instanceof SequenceMessageEndPresentation) {
      SequenceMessageEndPresentation endPresentation = (SequenceMessageEndPresentation) startPresentation;
      if (endPresentation.getOwner() instanceof LifelinePresentation) {
        targetLifeline = (LifelinePresentation) ((SequenceMessageEndPresentation) startPresentation).getOwner();
      }
    }
    return targetLifeline;
  }

  /**
   * Resolves overlaps with the owning lifeline's create and destroy ends, then refreshes each
   * lifeline in the given diagram.
   */
  public void refreshAfterEndMove(UMLDiagram diagram, 
      SequenceMessageEndPresentation finishPresentation) {
    adjustNeighborEnds(finishPresentation);
    refreshLifelines(diagram);

  }

  /**
   * Keeps the new end between its lifeline's create end and destroy end, unless that neighbour is
   * the message's own target.
   */
  public void adjustNeighborEnds(SequenceMessageEndPresentation finishPresentation) {
    double y = finishPresentation.getLocation().y;
    // Previous
    SequenceMessageEndPresentation targetPrevEnd = ((LifelinePresentation) finishPresentation.getOwner()).getCreateEnd();
    if (targetPrevEnd != null) {
      double prevEndY = targetPrevEnd.getLocation().y + targetPrevEnd.getHeight();
      // Example: a create end at y 100 with height 25 and an end top of 110 move the end down 15.
      if (y < prevEndY && targetPrevEnd != messagePresentation.getTarget()) {
        moveEndBy(finishPresentation, new Offset(0, prevEndY - y));
      }
    }
    
    // Next
    SequenceMessageEndPresentation targetNextEnd = ((LifelinePresentation) finishPresentation.getOwner()).getDestroyEnd();
    if (targetNextEnd != null) {
      double nextEndY = targetNextEnd.getLocation().y;
      double maxY = y + finishPresentation.getHeight();
      // Example: end top 200, height 25 and a destroy end at 210 push the destroy end down 15.
      if (maxY > nextEndY && targetNextEnd != messagePresentation.getTarget()) {
        moveEndBy(targetNextEnd, new Offset(0, maxY - nextEndY));
      }
    }
  }

  /**
   * When the end's activating message starts at an end that is not fixed, that source end is moved
   * together with its messages. Otherwise the end moves together with its linked ends.
   */
  public void moveEndBy(SequenceMessageEndPresentation end, Offset offset) {
    if (end.getActivatorMessage() != null) {
      SequenceMessageEndPresentation reconnectEnd = (SequenceMessageEndPresentation) end.getActivatorMessage().getSource();
      if (reconnectEnd != null && !reconnectEnd.isFixed()) {
        reconnectEnd.moveWithMessages(offset);
      } else {
        end.moveTogether(offset, end.getLinkedEnds());
      }
    } else {
      end.moveTogether(offset, end.getLinkedEnds());
    }

  }

  /**
   * Refreshes every lifeline presentation in the diagram; other diagram types are ignored.
   */
  protected void refreshLifelines(UMLDiagram diagram) {

    if (!(diagram instanceof UMLSequenceDiagram)) {
      return;
    }
    UMLSequenceDiagram seqDiagram = (UMLSequenceDiagram) diagram;

    for (Object elem : seqDiagram.getAllPresentations()) {
      if (elem instanceof LifelinePresentation) {
        ((LifelinePresentation) elem).refresh();
      }
    }
  }

  public void setCombinedFragment(CombinedFragmentPresentation frame) {
    combinedFragment = frame;
  }

  public SequenceMessagePresentation getMessagePresentation() {
    return messagePresentation;
  }

  /**
   * Replaces the message presentation the same way setMessagePresentation does.
   */
  public void resetMessagePresentation(SequenceMessagePresentation messagePre) {
    messagePresentation = messagePre;
  }

  public boolean isSenderSide() {
    return senderSide;
  }

  public void setSenderSide(boolean senderSide) {
    this.senderSide = senderSide;
  }

  /**
   * Null is accepted and means the end is dropped on empty space.
   */
  public void setTargetPresentation(Presentation targetPresentation) {
    this.targetPresentation = targetPresentation;
  }
  
  /**
   * Smallest y, highest on screen, among the first route points of messages entering and leaving
   * the source end; Double.MAX_VALUE when there are none.
   */
  private double findLowestY() {
    double lowestY = Double.MAX_VALUE;
    List<SequenceMessagePresentation> msgPres = new ArrayList<>();
    SequenceMessageEndPresentation endPre = (SequenceMessageEndPresentation)messagePresentation.getSource();
    msgPres.addAll(endPre.getIncomingMessages());
    msgPres.addAll((List) endPre.getOutgoingMessages());
    for (SequenceMessagePresentation msg : msgPres) {
      lowestY = Math.min(lowestY, msg.getRoutePoints().get(0).y);
    }
    return lowestY;
  }
  
  /**
   * True when the source end's messages reach above the message that creates the target, taken
   * from a lifeline's create end or from a created, owned and activated end. Example: creation
   * message at y 150 and smallest source-side y 120 give true.
   */
  private boolean isCreateAboveTop(Presentation targetPresentation) {
    if (targetPresentation instanceof LifelinePresentation) {
      LifelinePresentation pre = (LifelinePresentation) targetPresentation;
      if (pre != null && pre.getCreateEnd() != null && pre.getCreateEnd().getActivatorMessage() != null) {
        double targetTop = pre.getCreateEnd().getActivatorMessage().getRoutePoints().get(0).y;
        if (findLowestY() < targetTop) {
          return true;
        }
      }
    } else if (targetPresentation instanceof SequenceMessageEndPresentation) {
      SequenceMessageEndPresentation pre = (SequenceMessageEndPresentation) targetPresentation;
      if (pre != null && pre.getOwner() != null && pre.getActivatorMessage() != null && pre.isCreated()) {
        double targetTop = pre.getActivatorMessage().getRoutePoints().get(0).y;
        if (findLowestY() < targetTop) {
          return true;
        }
      }
    }
    return false;
  }
  
  /**
   * Model lifeline of a lifeline presentation, or of an end's owner followed recursively; null for
   * anything else.
   */
  private Lifeline getLifeline(Presentation p) {
    if (p instanceof LifelinePresentation) {
      return ((LifelinePresentation)p).getLifeline();      
    } else if (p instanceof SequenceMessageEndPresentation) {
      return getLifeline(((SequenceMessageEndPresentation)p).getOwner());
    }
    return null;
  }
}
