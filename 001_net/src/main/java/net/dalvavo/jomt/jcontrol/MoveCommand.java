/*
 * Moves selected diagram elements by an offset inside one model transaction and, on sequence
 * diagrams, keeps the UML model in step with the new geometry. execute resolves the elements,
 * falling back to the current view's selection. It adds relations and destructions attached to
 * moved rectangles, then handles each element by kind: mind-map shapes, combined fragments (moved
 * whole, or one operand boundary or label changed according to mode and operandIndex), interaction
 * uses, lifelines with the fragments they cover, and state row or column boundaries. Message
 * shifts are handed to non-undoable MoveMultiMessagesCommand sub-commands, and the shared
 * movedElements list is checked before many moves so that an element reached by two paths is not
 * shifted again. Afterwards message ends are relocated, coverage and operand ownership are
 * recomputed, and the sequence diagram is re-arranged.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.MessageFragmentUtil;
import app.menu.handlers.ProjectHolder;
import app.menu.handlers.SequenceDiagramLayout;
import app.ShapeMover;

import com.google.common.collect.Iterables;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.geom2D.Offset;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.BinaryRelationPresentation;
import net.dalvavo.jmodel.CombinedFragmentPresentation;
import net.dalvavo.jmodel.InteractionUsePresentation;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.LifelinePresentation;
import net.dalvavo.jmodel.NodeFinder;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.SequenceDestructionPresentation;
import net.dalvavo.jmodel.SequenceMessageEndPresentation;
import net.dalvavo.jmodel.SequenceMessagePresentation;
import net.dalvavo.jmodel.StateInvariantPresentation;
import net.dalvavo.jmodel.StatePresentation;
import net.dalvavo.jmodel.UMLSequenceDiagram;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ErrorReporter;
import net.dalvavo.dd.di.Shape;
import net.dalvavo.notation.mindmap.MMDiagramElement;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.CombinedFragment;
import org.eclipse.uml2.uml.ExecutionSpecification;
import org.eclipse.uml2.uml.Interaction;
import org.eclipse.uml2.uml.InteractionFragment;
import org.eclipse.uml2.uml.InteractionOperand;
import org.eclipse.uml2.uml.InteractionUse;
import org.eclipse.uml2.uml.Lifeline;
import org.eclipse.uml2.uml.Message;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.OccurrenceSpecification;
import org.eclipse.uml2.uml.StateInvariant;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MoveCommand extends AbstractCommand {

    private static final Logger logger = LoggerFactory.getLogger(MoveCommand.class);
    /**
     * Elements to move. When this is null at execute time, the current view's selected elements
     * are used instead.
     */
    protected DiagramElement[] elements = null;
    /**
     * Offset applied to everything moved. moveCombinedFragment may replace this reference with
     * moveDelta.
     */
    protected Offset moveVector = null;
    /**
     * Index of the operand boundary, or of the state row or column boundary, being dragged. -1
     * means none, and operand resizing in execute runs only when the index is above 0.
     * updateEnclosingOperand overwrites it when a nested move forces the parent operand to resize.
     */
    protected int operandIndex = -1;
    /**
     * When true, hasOverlappingMessage never reports an overlap, so moveByDirection always takes
     * the plain message move.
     */
    private boolean skipNested = false;
    /**
     * Horizontal margin that adjustLabelToLifeline keeps between a covered lifeline's centre and
     * the nearer edge of a fragment label.
     */
    private static final double snapDistance = 30.0;

    /**
     * Values for setMode. Shrink moves an operand boundary, grow shifts an operand label, and none
     * moves whole combined fragments. They are instance fields, so they are read through an
     * instance.
     */
    public final int modeNone = 0;
    public final int modeShrink = 1;
    public final int modeGrow = 2;
    private int mode = modeNone;
    /**
     * Separate copy of moveVector made in setMoveVector. Operand and overlap arithmetic reads the
     * requested offset from here.
     */
    private Offset moveDelta = null;
    /**
     * Elements already moved or claimed by this command. isEnclosedByMoved, moveLabels,
     * collectUnmovedMessages, collectCoveringLabels and moveOperandLabel all consult it. It is
     * never cleared, so a second execute on the same instance still sees the entries from the
     * first run.
     */
    private List<DiagramElement> movedElements = new ArrayList<DiagramElement>(0);
    /**
     * Lifeline presentations that updateCovereds writes as the complete covered list of a single
     * moved fragment. The default is empty, which leaves that fragment covering nothing.
     */
    private List lifelines = new ArrayList(0);
    /**
     * Combined fragment that the moved item is being placed into, if any. When it is set,
     * updateEnclosingFragments and moveCombinedFragment look up the target operand by position.
     */
    private CombinedFragmentPresentation enclosingFragment = null;
    /**
     * Y value that findOperandAt uses instead of a fragment label's own top. It is applied only
     * when it is above 0.
     */
    private double startY = 0;
    /**
     * Explicit diagram to work on. When null, getDiagram reads the current view's diagram.
     */
    private Diagram diagram;

    public void setElements(DiagramElement[] elements) {
        this.elements = elements;
    }

    /** The elements to move, given as a list. */
    public void setElements(List<? extends DiagramElement> elements) {
        this.elements = elements.toArray(new DiagramElement[0]);
    }

    /**
     * Also stores a separate copy in moveDelta. If this setter is never called, execute returns
     * without moving anything.
     */
    public void setMoveVector(Offset moveVector) {
        this.moveVector = moveVector;
        moveDelta = new Offset(this.moveVector);
    }

    @Override
    public void execute() {
        try {
            // Without a project transaction, execute returns immediately and reports nothing.
            ModelTransaction trans = ProjectHolder.INSTANCE.getProject().transaction;
            if (trans == null) {
                return;
            }

            if (this.elements == null) {
                DiagramView view = AppContext.EDITING.getCurrentView();
                if (view != null) {
                    this.elements = view.getSelectedElements();
                }
            }
            if (this.elements == null || this.elements.length == 0) {
                return;
            }

            if (this.moveVector == null) {
                return;
            }

            // Relations and destructions tied to the selection are added before NodeFinder filters
            // the list. Every remaining element is then recorded as moved, so the cascade helpers
            // below skip it.
            List elementList = NodeFinder.filterElements(collectRelatedElements(this.elements));
            movedElements.addAll(elementList);

            try {
                // useTransaction is inherited. When it is false, no transaction is begun, ended or
                // aborted here.
                if (useTransaction) {
                    trans.beginTransaction();
                }

                for (DiagramElement element : (List<DiagramElement>)elementList) {
                    // Mind-map shapes are moved through ShapeMover rather than through
                    // Presentation.move.
                    if (element instanceof MMDiagramElement
                            && element instanceof Shape) {
                        ShapeMover.moveShape((Shape) element, moveVector.x, moveVector.y);

                    } else if (element instanceof JomtPresentation) {
                        JomtPresentation presentation = (JomtPresentation) element;

                        if (presentation.getModel() instanceof InteractionFragment) {
                            // A fragment inside an operand whose combined fragment is also in the
                            // move list is skipped, so this loop does not shift it a second time.
                            if (isEnclosedByMoved((InteractionFragment) presentation.getModel())) {
                                continue;
                            }

                            if (presentation instanceof CombinedFragmentPresentation) {
                                CombinedFragmentPresentation cf = (CombinedFragmentPresentation) presentation;
                                // Grow or shrink with an operandIndex of 0 or -1 leaves the
                                // combined fragment unchanged. Shrink moves the boundary and then
                                // refreshes the operand layout.
                                if (mode == modeShrink && operandIndex > 0) {
                                    resizeOperand(cf, false);
                                    cf.updateOperandLayout();

                                } else if (mode == modeGrow && operandIndex > 0) {
                                    moveOperandLabel(cf);

                                } else if (mode == modeNone) {
                                    moveCombinedFragment(cf);
                                }

                            } else {
                                presentation.move(moveVector);

                                // Coverage is rewritten from the lifelines hint only when exactly
                                // one element is moved.
                                if (elementList.size() == 1) {
                                    updateCovereds(presentation.getModel());
                                }

                                // After the generic move, an interaction use has its enclosing
                                // operand reset, its horizontal extent shifted, its message ends
                                // updated and overlapped messages pushed down, in that order.
                                if (presentation.getModel() instanceof InteractionUse) {
                                    updateEnclosingFragments((LabelPresentation) presentation);
                                    moveInteractionUse((InteractionUsePresentation) presentation);
                                    updateMessageEnds((InteractionUsePresentation) presentation);
                                    moveCoveredMessages((InteractionUsePresentation) presentation);
                                }
                            }
                        } else if (presentation instanceof LifelinePresentation) {
                            ((LifelinePresentation) presentation).move(moveVector);
                            // Fragments covering the lifeline follow it and are stretched so they
                            // stay over it.
                            moveLifelineFragments((LifelinePresentation) presentation, elementList);

                        } else if (presentation instanceof StatePresentation
                                && operandIndex != -1) {
                            // A state with several rows shifts row boundary operandIndex by y.
                            // Otherwise, a state with several columns shifts the column boundary
                            // by x. A single-cell state is unchanged. For example, rows [40, 80]
                            // with operandIndex 1 and y 15 give [40, 95]. The list is copied,
                            // edited and written back as a whole.
                            StatePresentation state = (StatePresentation) presentation;
                            if (state.getRowCount() > 1) {
                                Double[] oldPoly = state.getRowBoundaries().toArray(new Double[0]);
                                Double[] newPoly = new Double[oldPoly.length];
                                System.arraycopy(oldPoly, 0, newPoly, 0, oldPoly.length);
                                newPoly[operandIndex] += moveVector.y;
                                state.getRowBoundaries().clear();
                                state.getRowBoundaries().addAll(Arrays.asList(newPoly));
                            } else if (state.getColumnCount() > 1) {
                                Double[] oldPoly = (state.getColumnBoundaries()
                                        .toArray(new Double[0]));
                                Double[] newPoly = new Double[oldPoly.length];
                                System.arraycopy(oldPoly, 0, newPoly, 0, oldPoly.length);
                                newPoly[operandIndex] += moveVector.x;
                                state.getColumnBoundaries().clear();
                                state.getColumnBoundaries().addAll(Arrays.asList(newPoly));
                            }
                        } else {
                            presentation.move(moveVector);
                        }
                    }
                }

                // Message ends are relocated only after every element has moved, so they read
                // final positions.
                for (Presentation presentation : Iterables.filter(elementList, Presentation.class)) {
                    if (presentation instanceof SequenceMessageEndPresentation) {
                        ((SequenceMessageEndPresentation) presentation).relocate();
                    }
                }

                // With positions final, each moved lifeline recomputes which fragments cover it
                // and where its message ends sit.
                for (Presentation presentation : Iterables.filter(elementList, Presentation.class)) {
                    if (presentation instanceof LifelinePresentation) {
                        updateCoveredFragments((LifelinePresentation) presentation);
                        updateMessageEnds((LifelinePresentation) presentation);
                    }
                }

                refreshLifelines(elementList);

                // This local variable shadows the diagram field. It may come from the current
                // view.
                Diagram diagram = this.getDiagram();
                if (diagram instanceof UMLSequenceDiagram) {
                    updateSequenceMessage(trans);
                }

                if (useTransaction) {
                    trans.endTransaction();
                }

            } catch (ModelException me) {
                // A ModelException is reported and the transaction aborted, and it is not
                // rethrown.
                ErrorReporter.showError(me);
                if (useTransaction) {
                    trans.abortTransaction();
                }

            } catch (OutOfMemoryError oME) {
                // The user's answer to the out-of-memory prompt is only logged. The transaction is
                // aborted either way.
                int choose = ErrorReporter.chooseOption("app",
                        "out_of_memory.message");
                logger.error("OutOfMemoryError has occurred.", oME);
                logger.info("choose value: {}", choose);
                if (useTransaction) {
                    trans.abortTransaction();
                }
            } catch (Exception e) {
                // Any other exception aborts the transaction and is rethrown to the outer handler,
                // which logs and reports it.
                if (useTransaction) {
                    trans.abortTransaction();
                }
                throw e;
            }
        } catch (Exception bad) {
            logger.error("error has occurred.", bad);
            ErrorReporter.showError(bad);
        }
    }

    /**
     * Collects every message attached to a message end that lies above the interaction use's
     * bottom edge on a covered lifeline. All of them move down by the largest such gap. For
     * example, with maxY 200 and ends at 180 and 150, the gaps are 20 and 50, so all collected
     * messages move down 50 and the higher end lands on the bottom edge. The sub-command also runs
     * when nothing was collected, with offset (0, 0).
     */
    private void moveCoveredMessages(InteractionUsePresentation iu) {
        List messages = new ArrayList();
        Offset maxOffset = new Offset(0.0, 0.0);

        for (Lifeline lifeline : ((InteractionUse) iu.getModel()).getCovereds()) {
            List<Presentation> lifelines = (List<Presentation>) (List) net.dalvavo.jmodel.ElementUtils.getPresentations(lifeline);
            for (Presentation p : lifelines) {
                // Every presentation of a covered lifeline is cast to LifelinePresentation.
                LifelinePresentation ll = (LifelinePresentation) p;
                SequenceMessageEndPresentation end = ll.getMessageEnd();
                if (end != null) {
                    double dy = iu.getMaxY() - end.getLocation().getY();
                    if (dy > 0) {
                        if (dy > maxOffset.getY()) {
                            maxOffset.set(0, dy);
                        }
                        messages.addAll(end.getAttachedMessages());
                    }
                }
            }
        }
        Presentation[] ps = (Presentation[]) messages.toArray(new Presentation[0]);
        MoveMultiMessagesCommand command = new MoveMultiMessagesCommand();
        command.setUndoable(false);
        command.setElements(ps);
        command.setAdjustFragments(false);
        command.setMoveVector(maxOffset);
        executeSubCommand(command);
    }

    /**
     * The operand and the presentation are passed to the sub-command only when a target fragment
     * was set. Otherwise it receives just the fragment.
     */
    private void updateEnclosingFragments(LabelPresentation ip) {
        SetEnclosingCombinedFragmentsCommand cmd = new SetEnclosingCombinedFragmentsCommand();
        cmd.setFragment((InteractionFragment) ip.getModel());
        if (enclosingFragment != null) {
            cmd.setEnclosingOperand(findOperandAt(enclosingFragment, ip));
            cmd.setFragmentPresentation(enclosingFragment);
        }
        executeSubCommand(cmd);
    }

    /**
     * Fragments with no enclosing operand return false. Otherwise the result depends on whether
     * the owning combined fragment's presentation is in movedElements.
     */
    private boolean isEnclosedByMoved(InteractionFragment fragment) {
        InteractionOperand operand = fragment.getEnclosingOperand();
        if (operand != null
                && movedElements.contains(getCombinedFragment(operand))) {
            return true;
        }
        return false;
    }

    private void moveCombinedFragment(CombinedFragmentPresentation cf) {
        // Inner messages are read before the fragment moves, so they are the ones at its old
        // position.
        List innerMessages = cf.getInnerMessages(null);
        InteractionOperand operand = ((CombinedFragment)cf.getModel()).getEnclosingOperand();

        if (isEnclosedByMoved((InteractionFragment) cf.getModel())) {
            return;
        }
        // The nesting changes when a target fragment is given and the fragment has no operand, or
        // has an operand other than the one under its position. It also changes when the fragment
        // is nested but no target was given. In that case it moves with its inner messages and
        // gets a new operand. Otherwise it stays in its operand, and moveByDirection pushes the
        // neighbours on the side it heads toward.
        if ((enclosingFragment != null && (operand == null || findOperandAt(
                enclosingFragment, cf) != operand))
                || (operand != null && enclosingFragment == null)) {
            moveVector = moveDelta;
            cf.move(moveVector);
            updateEnclosingFragments(cf);
            moveMessagesOf(innerMessages, cf);
        } else {
            // Neighbouring messages and labels are taken before cf.move, while the fragment is
            // still at its old position.
            List overlappingMessages = collectOperandItems(cf);
            List labelsToMove = getNonInvariantLabels(cf);

            // move
            cf.move(moveVector);
            updateEnclosingFragments(cf);

            // update operand size
            moveByDirection(cf, overlappingMessages, labelsToMove, innerMessages);
        }
    }

    private CombinedFragmentPresentation getCombinedFragment(InteractionOperand operand) {
        // Takes the first presentation of the operand's owner and casts it to a combined fragment
        // presentation.
        return (CombinedFragmentPresentation) net.dalvavo.jmodel.ElementUtils.getPresentation(operand.getOwner());
    }

    private List<LabelPresentation> getNonInvariantLabels(CombinedFragmentPresentation cf) {
        List<LabelPresentation> movable = new ArrayList<LabelPresentation>();
        // Labels above are used when moving up. Labels below are used otherwise, including for a
        // zero vertical offset. State invariants are left out, so they never move with the
        // fragment.
        List<LabelPresentation> labels = moveVector.y < 0 ? cf.getLabelsAbove() : cf.getLabelsBelow();
        for (LabelPresentation label : labels) {
            if (!(label instanceof StateInvariantPresentation)) {
                movable.add(label);
            }
        }
        return movable;
    }

    private void updateCovereds(EObject element) {
        InteractionFragment fragment = (InteractionFragment) element;
        // The covered list is replaced in full, in the order of the lifelines hint.
        fragment.getCovereds().clear();
        for (int i = 0; i < lifelines.size(); i++) {
            LifelinePresentation lifeline = (LifelinePresentation) lifelines.get(i);
            fragment.getCovereds().add(lifeline.getLifeline());
        }
    }

    private void refreshLifelines(List<DiagramElement> elementList) {
        // Refreshes the first presentation of every lifeline covered by each moved interaction
        // fragment. The local lifelines list shadows the field.
        for (Presentation presentation : Iterables.filter(elementList, Presentation.class)) {
            if (!(presentation.getModel() instanceof InteractionFragment)) {
                continue;
            }
            InteractionFragment fragment = (InteractionFragment) presentation.getModel();
            for (int i = 0; i < fragment.getCovereds().size(); i++) {
                List lifelines = net.dalvavo.jmodel.ElementUtils.getPresentations(fragment.getCovereds().get(i));
                ((LifelinePresentation) lifelines.get(0)).refresh();
            }
        }
    }

    private void updateCoveredFragments(LifelinePresentation ll) {
        // Checks every combined fragment and interaction use that is a child of the lifeline's
        // parent presentation.
        List children = ll.getParentPresentation().getChildPresentations();
        for (Object o : children) {
            if (o instanceof CombinedFragmentPresentation
                    || o instanceof InteractionUsePresentation) {
                LabelPresentation presentation = (LabelPresentation) o;
                InteractionFragment fragment = (InteractionFragment) presentation.getModel();
                Point2D2 fLoc = presentation.getLocation();
                double fWidth = presentation.getWidth();

                // A lifeline counts as covered if it is already listed. It also counts if its
                // centre x lies within the fragment's width and its span from its top to lineTop
                // plus lineLength overlaps the fragment vertically. For example, a fragment at
                // (100, 50) of size 200 by 80 and a lifeline centred at 150 that spans 20 to 300
                // is covered.
                boolean update = fragment.getCovereds().contains(ll.getLifeline())
                        || (ll.getCenterX() >= fLoc.x
                        && ll.getCenterX() <= fLoc.x + fWidth
                        && ll.getLocation().y <= fLoc.y + presentation.getHeight()
                        && ll.getLineTop() + ll.getLineLength() >= fLoc.y);

                if (update) {
                    fragment.getCovereds().add(ll.getLifeline());
                } else {
                    fragment.getCovereds().remove(ll.getLifeline());
                }
                if (o instanceof CombinedFragmentPresentation) {
                    // Only combined fragments re-home the lifeline's messages into or out of their
                    // operands.
                    updateMessagesInFragment(ll, (CombinedFragmentPresentation) presentation);
                }
            }
        }
    }

    private void updateMessagesInFragment(LifelinePresentation ll, CombinedFragmentPresentation presentation) {
        // A message inside the fragment has its fragments added to the operand under its start
        // point. A message outside has any of its fragments still owned by this fragment's
        // operands moved to the interaction itself.
        List<SequenceMessagePresentation> messages = getMessages(ll);

        for (int i = 0; i < messages.size(); i++) {
            SequenceMessagePresentation message = messages.get(i);
            Message message2 = (Message) message.getModel();

            if (isMessageInside(presentation, message)) {
                findOperandAt(presentation, message).getFragments()
                        .addAll(MessageFragmentUtil.collectFragments(message2));
            } else {
                Interaction interaction = ((UMLSequenceDiagram) this.getDiagram()).getInteraction();
                for (InteractionFragment fragment : (List<InteractionFragment>) (List) MessageFragmentUtil.collectFragments(message2)) {
                    if (fragment.getEnclosingOperand() != null
                            && fragment.getEnclosingOperand().getOwner() == presentation.getModel()) {
                        fragment.setEnclosingInteraction(interaction);
                    }
                }
            }
        }
    }

    private InteractionOperand findOperandAt(CombinedFragmentPresentation fragment,
            Presentation message) {
        Point2D2 tlPoint = fragment.getLocation();
        int operandNum = 0;
        double messageY = 0;

        // Messages are placed by the y of their first end point. Fragment labels are placed by
        // their top, or by startY when it is set.
        if (message instanceof SequenceMessagePresentation) {
            messageY = ((SequenceMessagePresentation) message).getEndPoints()[0].y;
        } else if (message.getModel() instanceof InteractionFragment) {
            messageY = ((LabelPresentation) message).getLocation().y;
            if (startY > 0) {
                messageY = startY;
            }
        }
        // Operand positions are offsets from the fragment's top. Operand i+1 is chosen when y lies
        // below boundary i+1 and above the next boundary, or when the next boundary reads 0. If
        // nothing matches, operand 0 is used. For example, with the top at 100 and positions 40,
        // 90 and then 0, y 160 gives operand 1, y 120 gives operand 0, and y 200 gives operand 2.
        for (int i = 0; i < fragment.getOperandPositions().size(); i++) {
            double height = fragment.getOperandPosition(i + 1);
            double nextHeight = fragment.getOperandPosition(i + 2);
            if (messageY > tlPoint.y + height
                    && (nextHeight == 0 || messageY < tlPoint.y + nextHeight)) {
                operandNum = i + 1;
                break;
            }
        }
        return ((CombinedFragment) fragment.getModel()).getOperands().get(operandNum);
    }

    private boolean isMessageInside(CombinedFragmentPresentation fragment,
            SequenceMessagePresentation message) {
        // Both ends must lie within the fragment's width, but only the first end is checked
        // against its height.
        Point2D2[] messagePoints = message.getEndPoints();
        Point2D2 tlPoint = fragment.getLocation();
        double fragmentWidth = fragment.getWidth();
        double fragmentHeight = fragment.getHeight();
            return messagePoints[0].getX() >= tlPoint.getX()
                    && messagePoints[0].getX() <= tlPoint.getX()
                    + fragmentWidth
                    && messagePoints[0].getY() >= tlPoint.getY()
                    && messagePoints[0].getY() <= tlPoint.getY()
                    + fragmentHeight
                    && messagePoints[1].getX() >= tlPoint.getX()
                    && messagePoints[1].getX() <= tlPoint.getX()
                    + fragmentWidth;
    }

    private List<SequenceMessagePresentation> getMessages(LifelinePresentation ll) {
        // Gathers the messages of every message end attached to the lifeline. A message attached
        // to two ends appears twice.
        List<SequenceMessagePresentation> messages = new ArrayList<SequenceMessagePresentation>(0);
        List children = ll.getAttachedPresentations();
        for (Object o : children) {
            if (o instanceof SequenceMessageEndPresentation) {
                SequenceMessageEndPresentation p = (SequenceMessageEndPresentation) o;
                messages.addAll(p.getAttachedMessages());
            }
        }
        return messages;
    }

    private List<LabelPresentation> collectCoveringLabels(Lifeline ll) {
        // Execution and occurrence specifications are skipped. Each returned label is also
        // recorded in movedElements, so when several moved lifelines cover the same fragment, only
        // the first call returns it.
        List<LabelPresentation> labels = new ArrayList<LabelPresentation>(0);
        for (InteractionFragment fragment : (List<InteractionFragment>)ll.getCoveredBys()) {
            if (!isNotSpecification(fragment)) {
                continue;
            }
            LabelPresentation lp = (LabelPresentation) net.dalvavo.jmodel.ElementUtils.getPresentations(fragment).get(0);
            if (!movedElements.contains(lp)) {
                labels.add(lp);
                movedElements.add(lp);
            }
        }
        return labels;
    }

    private void moveLifelineFragments(
            LifelinePresentation lifeline, List<DiagramElement> elementList) {

        // Labels are claimed before the loop. That claim, not elementList, decides which fragments
        // this lifeline may move.
        Lifeline ll = (Lifeline) lifeline.getModel();
        // collect labels to move if their coveredlist belongs to lifeline
        List<LabelPresentation> labelsToMove = collectCoveringLabels(ll);

        for (InteractionFragment fragment: (List<InteractionFragment>)ll.getCoveredBys()) {
            if (!isNotSpecification(fragment)) {
                continue;
            }
            LabelPresentation lp = (LabelPresentation) net.dalvavo.jmodel.ElementUtils.getPresentations(fragment).get(0);
            // Fragments that are themselves in the move list were already moved by their own
            // entry.
            if (elementList.contains(lp)) {
                continue;
            }

            // A fragment moves when only this lifeline covers it, or when every lifeline it covers
            // is being moved. It must also have been claimed by this call, and it must not sit in
            // an operand whose first fragment has all its lifelines moving. Every fragment, moved
            // or not, is then stretched to the lifeline.
            if (isSingleCovered(fragment)
                    || isCoveredBy(elementList, fragment)) {
                if (labelsToMove.contains(lp)
                        && (fragment.getEnclosingOperand() == null
                        || !isCoveredBy(elementList, fragment
                            .getEnclosingOperand().getFragments()
                            .get(0)))) {
                    moveLabel(lp);
                }
            }
            adjustLabelToLifeline(lifeline, lp, elementList);
        }
    }

    private boolean isNotSpecification(InteractionFragment fragment) {
        // Returns false only for execution and occurrence specifications.
        if (fragment instanceof ExecutionSpecification
                || fragment instanceof OccurrenceSpecification) {
            return false;
        }
        return true;
    }

    private boolean isCoveredBy(List<DiagramElement> elementList, InteractionFragment fragment) {
        // Compares the first presentation of each covered lifeline. A fragment covering no
        // lifelines returns true.
        return elementList
                .containsAll(toPresentations(fragment.getCovereds()));
    }

    private void updateMessageEnds(LabelPresentation lp) {
        // The attached list is read again on each pass, and only message ends are updated.
        for (int i = 0; i < lp.getAttachedPresentations().size(); i++) {
            Presentation presentation = lp.getAttachedPresentations().get(i);
            if (presentation instanceof SequenceMessageEndPresentation) {
                ((SequenceMessageEndPresentation) presentation).updateLocation();
            }
        }
    }

    private void moveLabel(LabelPresentation lp) {
        lp.move(moveVector);
        // Interaction uses also get their horizontal extent shifted by the same x.
        if (lp instanceof InteractionUsePresentation) {
            ((InteractionUsePresentation) lp).moveHorizontally(moveVector.x);
        }
        updateMessageEnds(lp);
    }

    private boolean isSingleCovered(NamedElement fragment) {
        if (((InteractionFragment) fragment).getCovereds().size() == 1) {
            return true;
        }
        return false;
    }

    private void adjustLabelToLifeline(LifelinePresentation lifeline, LabelPresentation lp, List<DiagramElement> elementList) {
        // When the lifeline centre is left of x plus 30, the left edge moves so the centre sits 30
        // inside it, and the width grows by the same amount. For example, x 100, width 200 and
        // centre 110 give dx -20, x 80 and width 220. Mirrored, a centre 290 gives dx 20 and width
        // 220. Interaction uses then shift by dx, which may be 0. Combined fragments re-lay out
        // their operands.
        double diff = snapDistance;
        double dx = 0.0;
        Point2D2 point = lp.getLocation();
        double width = lp.getWidth();
        if (lifeline.getCenterX() - point.x <= snapDistance) {
            dx = lifeline.getCenterX() - (point.x + snapDistance);
            lp.setLocation(new Point2D2(point.x + dx, point.y));
            lp.setWidth(width + Math.abs(dx));
        } else if (point.x + width - lifeline.getCenterX() <= diff) {
            dx = lifeline.getCenterX() - (point.x + width - snapDistance);
            lp.setWidth(width + Math.abs(dx));
        }
        if (lp instanceof InteractionUsePresentation) {
            ((InteractionUsePresentation) lp).moveHorizontally(dx);
        } else if (lp instanceof CombinedFragmentPresentation) {
            ((CombinedFragmentPresentation) lp).updateOperandLayout();
        }
        addCoveredLifelines(lp, elementList);
    }

    private void addCoveredLifelines(LabelPresentation label,
            List<DiagramElement> elementList) {
        List<LifelinePresentation> lifelines = getLifelines();
        InteractionFragment fragment = (InteractionFragment) label.getModel();
        for (LifelinePresentation lifeline : lifelines) {
            if (elementList.contains(lifeline)) {
                continue;
            }
            if (fragment.getCovereds().contains(lifeline.getModel())) {
                continue;
            }
            if (isLabelInLifelineRange(lifeline, label)) {
                fragment.getCovereds().add(lifeline.getLifeline());
            }
        }
    }

    private void moveInteractionUseChildren(LabelPresentation interactionUse) {
        if (!(interactionUse instanceof InteractionUsePresentation)) {
            return;
        }
        InteractionUsePresentation presentation = (InteractionUsePresentation) interactionUse;
        // Covered messages shift vertically only. Their horizontal part is handled by
        // moveHorizontally in moveInteractionUse.
        moveMessages(presentation.getCoveredMessages(), moveVector.y);
    }

    private void moveInteractionUse(InteractionUsePresentation interactionUse) {
        interactionUse.moveHorizontally(this.moveVector.x);
        moveInteractionUseChildren(interactionUse);
    }

    private void moveMessages(List presentations, double dy) {
        // The sub-command is run through start() rather than executeSubCommand. No diagram or
        // nesting level is set on it.
        Presentation[] ps = (Presentation[]) presentations.toArray(new Presentation[0]);
        MoveMultiMessagesCommand command = new MoveMultiMessagesCommand();
        command.setUndoable(false);
        command.setElements(ps);
        command.setAdjustFragments(false);
        command.setMoveVector(new Offset(0, dy));
        command.start();
    }

    private boolean isLabelInLifelineRange(LifelinePresentation lifeline, LabelPresentation label) {
        // A state invariant covering exactly one lifeline never picks up more. Other labels are
        // reached when the lifeline centre lies inside their horizontal range and the lifeline's
        // bottom is at or below their top.
        if (isNotSingleCoveredInvariant(label)) {
            return lifeline.getCenterX() >= label.getMinX()
                    && lifeline.getCenterX() <= label.getMaxX()
                    && lifeline.getLineBottom() >= label.getMinY();
        }
        return false;
    }

    private List collectOperandItems(CombinedFragmentPresentation cf) {
        List operandItems = new ArrayList(0);
        // Messages above are used when moving up, otherwise messages below. Inner messages are
        // always added.
        if (moveVector.y < 0) {
            operandItems.addAll(cf.getMessagesAbove());
        } else {
            operandItems.addAll(cf.getMessagesBelow());
        }
        operandItems.addAll(cf.getInnerMessages(null));
        return operandItems;
    }

    private void moveByDirection(CombinedFragmentPresentation cf, List overlappingMessages,
            List operandItems, List messages) {
        // When moving up, skipNested or the absence of an overlap moves only the fragment's own
        // messages. Otherwise, in either direction, the parent operand may be resized first, then
        // neighbouring labels and overlapped messages are pushed.
        if (moveVector.y < 0) {
            if (skipNested || !hasOverlappingMessage(cf, overlappingMessages)) {
                moveMessagesOf(messages, cf);
            } else {
                updateEnclosingOperand(cf);
                moveLabels(operandItems);
                moveMessagesOf(overlappingMessages, cf);
            }

        } else {
            if (hasOverlappingMessage(cf, overlappingMessages)) {
                updateEnclosingOperand(cf);
                moveLabels(operandItems);
                moveMessagesOf(overlappingMessages, cf);
            } else {
                moveMessagesOf(messages, cf);
            }
        }
    }

    private void updateEnclosingOperand(CombinedFragmentPresentation cf) {
        // Top-level fragments are left alone. For a nested fragment, the parent fragment's operand
        // boundary is moved when the moved content would cross it.
        InteractionOperand enclosingOperand = ((CombinedFragment) cf.getModel()).getEnclosingOperand();
        if (enclosingOperand == null) {
            return;
        }
        // update position and height of the parent operand and fragment
        CombinedFragment parentFragment = (CombinedFragment) enclosingOperand
                .getOwner();
        CombinedFragmentPresentation parentFragmentPresentation = (CombinedFragmentPresentation) net.dalvavo.jmodel.ElementUtils
                .getPresentation(parentFragment);

        int operandNum = parentFragment.getOperands().indexOf(enclosingOperand);
        double messageY = 0;
        double lastMessageY = 0;
        double heightExtra = 0;

        // Moving up compares the operand's first item against its top boundary. Moving down
        // compares its last item, including a label's height, against the next boundary. For
        // example, with the parent top at 100, boundary 60 and first item at 170, a delta of -20
        // gives 150, which is below 160, so operandIndex is set and the parent resizes.
        if (moveVector.y < 0) {
            double height = parentFragmentPresentation.getOperandPosition(operandNum);
            Presentation presentation = parentFragmentPresentation.getFirstItem(
                    enclosingOperand);
            if (presentation instanceof SequenceMessagePresentation) {
                messageY = ((SequenceMessagePresentation) presentation)
                        .getEndPoints()[0].y;
            } else {
                messageY = ((LabelPresentation) presentation).getLocation().y;
            }
            if (messageY + moveDelta.y < parentFragmentPresentation.getLocation().y + height) {
                operandIndex = operandNum;
                resizeOperand(parentFragmentPresentation, true);
            }

        } else {
            double nextHeight = parentFragmentPresentation.getOperandPosition(operandNum + 1);
            Presentation presentation = parentFragmentPresentation.getLastItem(enclosingOperand);
            if (presentation instanceof SequenceMessagePresentation) {
                messageY = ((SequenceMessagePresentation) presentation)
                        .getEndPoints()[0].y;
            } else {
                messageY = ((LabelPresentation) presentation).getLocation().y;
                heightExtra = ((LabelPresentation) presentation)
                        .getHeight();
            }
            if (messageY + heightExtra + moveDelta.y > parentFragmentPresentation.getLocation().y + nextHeight) {
                operandIndex = operandNum + 1;
                resizeOperand(parentFragmentPresentation, true);
            }

        }
    }

    private List collectUnmovedMessages(List elements) {
        // Only messages without nested messages and interaction uses are taken. Each is recorded
        // in movedElements, so a later collection skips it. Other elements are ignored.
        List unmovedMessages = new ArrayList(0);
        for (int i = 0; i < elements.size(); i++) {
            Object obj = elements.get(i);
            if (obj instanceof SequenceMessagePresentation) {
                SequenceMessagePresentation sequenceMessage = (SequenceMessagePresentation) elements
                        .get(i);
                if (!movedElements.contains(sequenceMessage)
                        && (sequenceMessage.getNestedMessages() == null || sequenceMessage
                        .getNestedMessages().isEmpty())) {
                    unmovedMessages.add(sequenceMessage);
                    movedElements.add(sequenceMessage);
                }
            } else if (obj instanceof InteractionUsePresentation) {
                InteractionUsePresentation iup = (InteractionUsePresentation) obj;
                if (!movedElements.contains(iup)) {
                    unmovedMessages.add(iup);
                    movedElements.add(iup);
                }
            }
        }
        return unmovedMessages;
    }

    private void moveLabels(List operandItems) {
        // Each label is claimed before it moves. Nested combined fragments recurse through
        // moveCombinedFragment. Other labels move, and the incoming and outgoing messages on their
        // message ends shift vertically by the same y.
        for (int i = 0; i < operandItems.size(); i++) {
            LabelPresentation item = (LabelPresentation) operandItems.get(i);
            if (movedElements.contains(item)) {
                continue;
            }
            movedElements.add(item);
            InteractionFragment f = (InteractionFragment) item.getModel();
            if (f instanceof CombinedFragment) {
                moveCombinedFragment((CombinedFragmentPresentation) item);

            } else {
                item.move(moveVector);
                List messages = new ArrayList();
                List items = item.getAttachedPresentations();
                for (Object o : items) {
                    if (o instanceof SequenceMessageEndPresentation) {
                        SequenceMessageEndPresentation end = (SequenceMessageEndPresentation) o;
                        messages.addAll(end.getIncomingMessages());
                        messages.addAll(end.getOutgoingMessages());
                    }
                }
                moveMessages(messages, moveVector.y);

            }
        }
    }

    private boolean hasOverlappingMessage(CombinedFragmentPresentation cf, List messages) {
        boolean has = false;
        Point2D2 point = cf.getLocation();
        double height = cf.getHeight();
        // Messages contained in the fragment are ignored.
        List operandLabels = cf.getContainedMessages();

        for (SequenceMessagePresentation message : (List<SequenceMessagePresentation>)messages) {
            Point2D2[] pts = message.getEndPoints();
            if (operandLabels.contains(message)) {
                continue;
            }

            // The fragment has already moved, so subtracting moveVector.y gives its old span, and
            // messages inside that span are skipped. With moveDelta equal to moveVector, a message
            // counts as overlapped when moving up if it lies below the new top, and when moving
            // down if it lies above the new bottom. For example, an old top of 200 moved by -50
            // makes a message at 170 overlapped.
            if (pts[0].y > point.y - moveVector.y
                    && pts[0].y < point.y + height - moveVector.y) {
                continue;

            } else if (moveVector.y < 0
                    && pts[0].y > point.y + moveDelta.y - moveVector.y
                    && !skipNested) {
                has = true;
                break;

            } else if (moveVector.y > 0
                    && pts[0].y < point.y + height + moveDelta.y - moveVector.y
                    && !skipNested) {
                has = true;
                break;
            }
        }
        return has;
    }

    private void moveMessagesOf(List message, CombinedFragmentPresentation operand) {
        // Only messages this command has not yet moved are passed on, at the fragment's nesting
        // level and with the full moveVector.
        Presentation[] elements = (Presentation[]) collectUnmovedMessages(message).toArray(new Presentation[0]);
        MoveMultiMessagesCommand command = new MoveMultiMessagesCommand();
        command.setNestingLevel(operand.getNestingLevel());
        command.setUndoable(false);
        command.setDiagram(getDiagram());
        command.setElements(elements);
        command.setAdjustFragments(false);
        command.setMoveVector(moveVector);
        executeSubCommand(command);
    }

    private void moveOperandLabel(CombinedFragmentPresentation cfp) {
        // Does nothing if the operand label was already moved. Otherwise the label's offset is
        // shifted by the move vector and written back.
        LabelPresentation label = cfp.getOperandLabel(operandIndex);
        if (movedElements.contains(label)) {
            return;
        }
        movedElements.add(label);
        Offset offset = label.getLabelOffset();
        offset.x += moveVector.x;
        offset.y += moveVector.y;
        label.setLabelOffset(offset);
    }

    private void resizeOperand(CombinedFragmentPresentation cfp, boolean needResize) {
        // operandHeight is the dragged boundary, measured from the fragment's top.
        double operandHeight = cfp.getOperandPosition(operandIndex);
        boolean isLabelOfOperand = false;
        // Minimum gap kept between a boundary and the fragment edges or neighbouring boundaries.
        double dHeightRemain = 10;
        if (operandIndex > 0 && operandIndex <= cfp.getOperandPositions().size()) {
            isLabelOfOperand = hasMessageNearOperand(cfp);
        }

        // A resize is forced when the new boundary would fall within 10 of the top or the bottom,
        // or would cross an item of the adjacent operand.
        if (!needResize
                && (moveDelta.y + operandHeight < dHeightRemain
                || moveDelta.y + operandHeight > cfp.getHeight() - dHeightRemain || isLabelOfOperand)) {
            needResize = true;
        }

        // Moving up, hitting an earlier boundary forces a resize, and later boundaries then gain
        // -moveVector.y, which compensates for the top moving up. Moving down, every later
        // boundary within reach shifts by the same offset.
        for (int i = 1; i <= cfp.getOperandPositions().size(); i++) {
            double h = cfp.getOperandPosition(i);
            if (moveDelta.y < 0) {
                if (operandHeight + moveDelta.y < h + dHeightRemain
                        || needResize) {
                    if (i < operandIndex) {
                        needResize = true;
                    } else if (i > operandIndex && needResize) {
                        cfp.setOperandPosition(i, h - moveVector.y);
                    }
                }

            } else if (moveDelta.y > 0) {
                if ((operandHeight + moveDelta.y > h - dHeightRemain || needResize)) {
                    if (i > operandIndex) {
                        cfp.setOperandPosition(i, h + moveVector.y);
                        needResize = true;
                    }
                }
            }
        }

        // For example, with top 100, height 200, boundaries 80 and 150, index 1 and delta +60,
        // boundary 1 becomes 140 and nothing else changes. With delta +70, boundary 2 becomes 220,
        // boundary 1 becomes 150, and the fragment grows by 70.
        if ((!needResize && !isLabelOfOperand)
                || (moveDelta.y > 0 && operandIndex <= cfp.getOperandPositions().size())) {
            cfp.setOperandPosition(operandIndex, moveDelta.y + operandHeight);
        }
        resizeAndMoveItems(cfp, needResize);
    }

    private void resizeAndMoveItems(CombinedFragmentPresentation cfp, boolean needResize) {
        // Items are collected before resizeFragment changes the fragment's location or height.
        // They move only if a resize happened.
        List elements = new ArrayList(collectFragmentItems(cfp));
        elements.addAll(collectOtherOperandItems(cfp));

        if (needResize) {
            resizeFragment(cfp);
            if (!elements.isEmpty()) {
                moveMessagesOf(elements, cfp);
            }
        }
    }

    private List collectOtherOperandItems(CombinedFragmentPresentation cfp) {
        // Moving up takes the contents of the operands before operandIndex and the labels above.
        // Otherwise it takes the contents from operandIndex onward and the labels below.
        List elements = new ArrayList(0);
        CombinedFragment cf = (CombinedFragment) cfp.getModel();

        if (moveDelta.y < 0) {
            for (int i = 0; i < operandIndex; i++) {
                elements.addAll(cfp.getOperandContents(
                        cf.getOperands().get(i)));
            }
            elements.addAll(cfp.getLabelsAbove());
        } else {
            for (int i = operandIndex; i < cf.getOperands().size(); i++) {
                elements.addAll(cfp.getOperandContents(
                        cf.getOperands().get(i)));
            }
            elements.addAll(cfp.getLabelsBelow());
        }
        return elements;
    }

    private List collectFragmentItems(CombinedFragmentPresentation cfp) {
        List elements = new ArrayList(0);
        Point2D2 fragmentPoint = cfp.getLocation();
        double operandHeight = cfp.getOperandPosition(operandIndex);

        // When moving down, a boundary of 0 is treated as the full height. Subtracting moveDelta.y
        // reaches back from the boundary that resizeOperand may already have written.
        if (moveDelta.y < 0) {
            elements.addAll(cfp.getItemsBetween(fragmentPoint.y, fragmentPoint.y
                    + operandHeight));
            elements.addAll(cfp.getMessagesAbove());

        } else {
            if (operandHeight == 0) {
                operandHeight = cfp.getHeight();
            }
            elements.addAll(cfp.getItemsBetween(fragmentPoint.y + operandHeight
                    - moveDelta.y, fragmentPoint.y + cfp.getHeight()));
            elements.addAll(cfp.getMessagesBelow());

        }
        return elements;
    }

    private List<LifelinePresentation> getLifelines() {
        // Casts the diagram to a sequence diagram.
        return net.dalvavo.jmodel.LifelineUtil.getLifelines((UMLSequenceDiagram) getDiagram());
    }

    private boolean hasMessageNearOperand(CombinedFragmentPresentation cf) {
        boolean near = false;
        // Moving down checks the operand below the boundary. Otherwise the check uses the operand
        // above it.
        if (moveVector.y > 0) {
            near = checkOperandOverlap(cf, operandIndex);
        } else {
            near = checkOperandOverlap(cf, operandIndex - 1);
        }
        return near;
    }

    private boolean checkOperandOverlap(CombinedFragmentPresentation cf, int targetIndex) {
        boolean nearLabelOfOperand = false;
        double oldHeight = cf.getOperandPosition(operandIndex);
        Point2D2 fragmentPoint = cf.getLocation();
        CombinedFragment fragment = (CombinedFragment) cf.getModel();
        List messages = cf.getOperandElements(
                fragment.getOperands().get(targetIndex));
        for (int i = 0; i < messages.size(); i++) {
            // Messages use their two end-point y values. Labels use their top and bottom. Any
            // other element keeps both values at 0.
            Point2D2[] points = new Point2D2[] { new Point2D2(0, 0),
                    new Point2D2(0, 0) };
            if (messages.get(i) instanceof SequenceMessagePresentation) {
                points = ((SequenceMessagePresentation) messages.get(i))
                        .getEndPoints();
            } else if (messages.get(i) instanceof LabelPresentation) {
                LabelPresentation label = (LabelPresentation) messages.get(i);
                points[0].y = label.getLocation().y;
                points[1].y = label.getLocation().y + label.getHeight();
            }
            // For the operand below, the new boundary reaching an item's top counts. For the
            // operand above, the boundary rising to an item's bottom counts. For example, top 100,
            // boundary 80 and delta +30 give 210, which reaches an item at 200.
            if (targetIndex == operandIndex
                    && fragmentPoint.y + oldHeight + moveDelta.y >= points[0]
                            .getY()) {
                return true;
            } else if (targetIndex == operandIndex - 1
                    && fragmentPoint.y + oldHeight + moveDelta.y <= points[1]
                            .getY()) {
                return true;
            }
        }
        return nearLabelOfOperand;
    }

    private void resizeFragment(CombinedFragmentPresentation cfp) {
        // Moving down grows the height. Moving up lowers the top and grows the height, so the
        // bottom stays put. A zero offset changes nothing.
        if (moveVector.y > 0) {
            cfp.setHeight(cfp.getHeight() + moveVector.y);

        } else if (moveVector.y < 0) {
            Point2D2 point = new Point2D2();
            point.x = cfp.getLocation().x;
            point.y = cfp.getLocation().y + moveVector.y;
            cfp.setLocation(point);
            cfp.setHeight(cfp.getHeight() - moveVector.y);
        }
    }

    protected void updateSequenceMessage(ModelTransaction trans) {
        // When a message end was moved first, the source end of its message has its upper and
        // lower Y set to the y of the message's first point.
        if (elements[0] instanceof SequenceMessageEndPresentation) {
            SequenceMessageEndPresentation seqMsgEnd = (SequenceMessageEndPresentation) elements[0];
            SequenceMessagePresentation seqMsg = seqMsgEnd.getOwnerMessage();

            if (seqMsg != null) {
                SequenceMessageEndPresentation fixedEnd = ((SequenceMessageEndPresentation) seqMsg.getSource());
                double lowerY = seqMsg.getPointList().get(0).y;
                fixedEnd.setUpperY(lowerY);
                fixedEnd.setLowerY(lowerY);
            }
        }

        Diagram diagram = this.getDiagram();
        // this function is called anyway on UMLSequenceDiagram
        SequenceDiagramLayout.arrange((UMLSequenceDiagram) diagram);
    }

    private List<DiagramElement> collectRelatedElements(DiagramElement[] elements) {
        // Keeps the original elements first. For each rectangle it adds attached non-message
        // relations whose source and target are both selected, each at most once, and attached
        // destruction markers without a duplicate check.
        List<DiagramElement> targets = new ArrayList<DiagramElement>();
        targets.addAll(Arrays.asList(elements));

        for (int i = 0; i < elements.length; i++) {
            DiagramElement element = elements[i];
            if (element instanceof RectPresentation) {
                List<Presentation> children = (List<Presentation>) (List) ((RectPresentation) element).getAttachedPresentations();
                for (Presentation child : children) {
                    if (child instanceof BinaryRelationPresentation
                            && !(child instanceof SequenceMessagePresentation)) {
                        BinaryRelationPresentation relation = (BinaryRelationPresentation) child;
                        if (!targets.contains(relation)
                                && targets.contains(relation.getSource())
                                && targets.contains(relation.getTarget())) {
                            targets.add(child);
                        }
                    } else if (child instanceof SequenceDestructionPresentation) {
                        targets.add(child);
                    }
                }
            }
        }
        return targets;
    }

    private List<Presentation> toPresentations(List<? extends NamedElement> elements) {
        // Keeps the first presentation of each element.
        List<Presentation> presentations = new ArrayList<Presentation>(0);
        for (NamedElement element : elements) {
            List list = net.dalvavo.jmodel.ElementUtils.getPresentations(element);
            presentations.add((Presentation) list.get(0));
        }
        return presentations;
    }

    protected Diagram getDiagram() {
        // An explicitly set diagram takes precedence over the current view's diagram.
        if (diagram != null) {
            return diagram;
        }
        return AppContext.EDITING.getCurrentView()
                .getDiagram();
    }

    public void setOperandIndex(int operandIndex) {
        this.operandIndex = operandIndex;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setSkipNested(boolean skipNested) {
        this.skipNested = skipNested;
    }

    public void setLifelines(List list) {
        lifelines = list;
    }

    public void setEnclosingFragment(CombinedFragmentPresentation enclosingFragment) {
        this.enclosingFragment = enclosingFragment;
    }

    public void setStartY(double startY) {
        this.startY = startY;
    }

    public void setDiagram(Diagram diagram) {
        this.diagram = diagram;
    }

    /**
     * Returns false only for a state invariant that covers exactly one lifeline. Every other label
     * returns true.
     */
    private boolean isNotSingleCoveredInvariant(LabelPresentation lp) {
        if (lp instanceof StateInvariantPresentation) {
            StateInvariantPresentation invariant = (StateInvariantPresentation) lp;
            List covereds = ((StateInvariant) invariant.getModel()).getCovereds();
            if (covereds != null && covereds.size() == 1) {
                return false;
            }
        }
        return true;
    }
}
