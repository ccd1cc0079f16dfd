/*
 * Builds a new sequence-diagram message and its two end presentations inside one model
 * transaction, then re-lays out the diagram. The caller fills the fields through the setters and
 * calls execute, which checks the input in canCreate (this can move the start point). It then
 * creates the UML Message with a generated name and a sort, and builds the source end with
 * createEndPresentation. Next, chooseEndPresentation builds the target end, either as a
 * self-message activation or through createTargetEndPresentation. The source must come first,
 * because the target logic reads it back from messagePresentation.getSource(). After layout, the
 * message's fragments are filed into a combined-fragment operand or into the interaction, and a
 * reversed return message may be created through a nested command that shares the running
 * transaction.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.DestructionFactory;
import app.menu.handlers.DiagramElementAdder;
import common.ExecutionSpecUtil;
import common.GateUtil;
import app.menu.handlers.MessageFragmentUtil;
import app.menu.handlers.RelationshipRegistry;
import app.menu.handlers.SequenceDiagramLayout;
import app.ui.property.AppContext;
import app.menu.handlers.ProjectHolder;
import app.menu.handlers.MessageResources;
import app.menu.handlers.CommandException;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.golf.geom2D.Offset;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.CombinedFragmentPresentation;
import net.dalvavo.jmodel.ExecutionSpecificationPresentation;
import net.dalvavo.jmodel.FramePresentation;
import net.dalvavo.jmodel.InteractionUsePresentation;
import net.dalvavo.jmodel.JmodelFactory;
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
import net.dalvavo.jmodel.UMLSequenceDiagram;
import net.dalvavo.jmodel.impl.LayoutConstants;
import net.dalvavo.jomt.jview.ErrorReporter;
import net.dalvavo.project.Facet;
import net.dalvavo.project.NameGenerator;

import org.eclipse.uml2.uml.BehaviorExecutionSpecification;
import org.eclipse.uml2.uml.CombinedFragment;
import org.eclipse.uml2.uml.Gate;
import org.eclipse.uml2.uml.Interaction;
import org.eclipse.uml2.uml.InteractionOperand;
import org.eclipse.uml2.uml.Lifeline;
import org.eclipse.uml2.uml.Message;
import org.eclipse.uml2.uml.MessageOccurrenceSpecification;
import org.eclipse.uml2.uml.MessageSort;
import org.eclipse.uml2.uml.UMLPackage;

/**
 * A command configured through setters before execute. It needs messagePresentation, a
 * UMLSequenceDiagram, a points list with at least two entries, and at least one of source or
 * target; protected steps can be overridden by subclasses.
 */
public class CreateMessageCommand extends AbstractCommand {

    /**
     * The presentation of the message being created. Its source, target, ratios and points are all
     * filled in during execute, and canCreate rejects the command when it is null.
     */
    protected SequenceMessagePresentation messagePresentation = null;
    /**
     * Where the drag started: a lifeline, an existing message end, a frame or interaction use, or
     * null, which yields a free-standing source end.
     */
    protected Presentation sourcePresentation;
    /**
     * Where the drag ended, with the same kinds as the source. Null produces a free-standing
     * target end.
     */
    protected Presentation targetPresentation;
    protected UMLDiagram diagram;
    /**
     * Raw list of Point2D2. Index 0 is the drag start (pt0) and index 1 the drag end (pt1);
     * adjustStartPoint may rewrite index 0 in place before any end is built.
     */
    protected List points;
    /**
     * Only forwarded, to the AppContext notification and to the return-message command.
     */
    protected boolean replyFlag = false;
    /**
     * Optional. When set, the new message's fragments go into whichever operand of this fragment
     * contains the message, instead of into the interaction.
     */
    protected CombinedFragmentPresentation combinedFragment = null;

    public void setMessagePresentation(SequenceMessagePresentation messagePresentation) {
        this.messagePresentation = messagePresentation;
    }

    public void setSourcePresentation(Presentation sourcePresentation) {
        this.sourcePresentation = sourcePresentation;
    }

    public void setTargetPresentation(Presentation targetPresentation) {
        this.targetPresentation = targetPresentation;
    }

    public void setDiagram(UMLDiagram diagram) {
        this.diagram = diagram;
    }

    public void setPoints(List points) {
        this.points = points;
    }

    public void setReplyFlag(boolean replyFlag) {
        this.replyFlag = replyFlag;
    }

    @Override
    public void execute() {
        try {
            // Fetched before the check; when useTransaction is false a null transaction is still
            // rejected by canCreate.
            ModelTransaction transaction = ProjectHolder.instance.getProjectAccessor().transaction;
            try {
                if (useTransaction) {
                    transaction.beginTransaction();
                }
                // A rejected command aborts quietly without setting an error status. canCreate may
                // already have shown a dialog for a destruction conflict.
                if (!canCreate(transaction)) {
                    if (useTransaction) {
                        transaction.abortTransaction();
                    }
                    return;
                }
                UMLSequenceDiagram diagram = (UMLSequenceDiagram) this.diagram;
                Interaction interaction = diagram.getInteraction();
                // Created unnamed inside the interaction; the generated name is applied next.
                Message message = interaction.createMessage(null);
                String messageName = createMessageName(message);
                // An empty or null generated name leaves the message without a name, rather than
                // storing an empty string.
                if (Strings.isNullOrEmpty(messageName)) {
                    if (message.isSetName()) {
                        message.unsetName();
                    }
                } else {
                    message.setName(messageName);
                }
                // The sort must be set before any end is built, because the receive occurrences
                // are created from message.getMessageSort().
                MessageSort type = defaultMessageSort();
                message.setMessageSort(type);
                adjustInteractionUseHeight();
                // The message and its presentation are registered in the diagram before the ends,
                // so the end-building code can attach to messagePresentation.
                DiagramElementAdder.add(message, messagePresentation, diagram);
                // Builds the source end and stores it as the message's source. It may return null,
                // for example when an existing end has no parent; the target step then returns
                // null too.
                SequenceMessageEndPresentation _tempPresentation = createEndPresentation(message, sourcePresentation);
                SequenceMessageEndPresentation next = chooseEndPresentation(message, _tempPresentation);
                // Resized after the target is built, since the self-message and nested paths can
                // stretch the source end.
                if (_tempPresentation != null) {
                    _tempPresentation.updateSize();
                }
                // Only a target end sitting on a lifeline triggers pushing the next end down,
                // recomputing lifeline heights and refreshing that lifeline's activations.
                if (this.isLifelineEnd(next)) {
                    relayout(this.diagram, next);
                    ((LifelinePresentation) next.getParentPresentation()).refreshActivations();
                }
                onMessageCreated(message, next);
                messagePresentation.refresh();
                // Reply messages only re-arrange fragments; every other sort re-arranges the
                // messages.
                if (message.getMessageSort() != MessageSort.REPLY_LITERAL) {
                    SequenceDiagramLayout.arrangeMessages((UMLSequenceDiagram) this.diagram);
                } else {
                    SequenceDiagramLayout.arrangeFragments((UMLSequenceDiagram) this.diagram);
                }
                // Copied after layout so the presentation shows the diagram's current display
                // flags.
                copyDiagramSettings(diagram);
                // A second fragment arrangement runs only when filing the fragments actually
                // changed a fragment list.
                if (addFragmentsToOperand()) {
                    SequenceDiagramLayout.arrangeFragments((UMLSequenceDiagram) this.diagram);
                }

                // A return message is considered only for call-like messages that are not
                // asynchronous, create, found or lost. createReturnMessage also checks the
                // application setting.
                if (!messagePresentation.isAsynchronous() && !messagePresentation.isCreate() && !messagePresentation.isFound()
                        && !messagePresentation.isLost()) {
                    createReturnMessage();
                }
                // Runs after the return message, so it sits inside the same transaction.
                RelationshipRegistry.register(message);

                if (useTransaction) {
                    transaction.endTransaction();
                }
                // The notification is sent only after the transaction has ended successfully.
                if (AppContext.instance != null) {
                    AppContext.instance.notifyMessageCreated(replyFlag);
                }
            } catch (ModelException | CommandException ex) {
                ErrorReporter.report(ex);
                setStatus(1);
                if (useTransaction) {
                    transaction.abortTransaction();
                }
            } catch (Exception ex) {
                setStatus(1);
                if (useTransaction) {
                    transaction.abortTransaction();
                }
                throw ex;
            }
        } catch (Exception ex) {
            ErrorReporter.report(ex);
            setStatus(1);
        }
    }

    /**
     * Copies five display flags (number, return value, arguments, guard, stereotype) from the
     * diagram onto the new message presentation.
     */
    protected void copyDiagramSettings(UMLSequenceDiagram diagram) {
        messagePresentation.setShowMessageNumber(diagram.isShowMessageNumber());
        messagePresentation.setShowReturnValue(diagram.isShowReturnValue());
        messagePresentation.setShowArguments(diagram.isShowArguments());
        messagePresentation.setShowGuard(diagram.isShowGuard());
        messagePresentation.setShowStereotype(diagram.isShowStereotype());
    }

    /**
     * Called after the target end exists and any lifeline relayout is done, but before the
     * presentation refresh and the diagram arrangement.
     */
    protected void onMessageCreated(Message message, SequenceMessageEndPresentation next) {
        // Hook for subclasses
    }

    /**
     * Asks NameGenerator for a name from the message's facet symbolic name, the resource key and
     * its localized label. execute handles a null or empty result by leaving the message unnamed.
     */
    protected String createMessageName(Message message) {
        Facet form = NameGenerator.getFacet(message);
        String baseKey = "uml.message.label";
        String baseName = MessageResources.getBundle().getString(baseKey);
        return NameGenerator.generateName(message, form.getSymbolicName(), baseKey, baseName, UMLPackage.Literals.NAMED_ELEMENT__NAME);
    }

    /**
     * Cheap null and type checks run first. adjustStartPoint then clamps pt0, and the destruction
     * check runs on the clamped point, so the order matters.
     */
    protected boolean canCreate(ModelTransaction transaction) {
        if (messagePresentation == null || transaction == null || !(diagram instanceof UMLSequenceDiagram)
                || (sourcePresentation == null && targetPresentation == null)) {
            return false;
        }
        adjustStartPoint();
        if (hasDestructionConflict()) {
            // The dialog text is looked up by resource key; the command then stops without error
            // status.
            ErrorReporter.showMessage("uml", "message_cannot_below_termination.message");
            return false;
        }
        return true;
    }

    /**
     * True only for a non-null end whose parent is a lifeline. This decides whether execute pushes
     * later ends down.
     */
    protected boolean isLifelineEnd(SequenceMessageEndPresentation next) {
        return next != null && next.getParentPresentation() instanceof LifelinePresentation;
    }

    /**
     * When source and target lie on the same lifeline, a self-message is built through
     * reuseOrCreateActivation. Otherwise the ordinary target logic runs.
     */
    protected SequenceMessageEndPresentation chooseEndPresentation(Message message, SequenceMessageEndPresentation _tempPresentation)
            throws CommandException {

        SequenceMessageEndPresentation endPresentation;

        if (isSameLifeline(_tempPresentation, targetPresentation)) {
            endPresentation = reuseOrCreateActivation(message, _tempPresentation);
        } else {
            endPresentation = createTargetEndPresentation(message, targetPresentation);
        }
        return endPresentation;
    }

    /**
     * Synchronous call by default; subclasses override this to create other sorts.
     */
    protected MessageSort defaultMessageSort() {
        return MessageSort.SYNCH_CALL_LITERAL;
    }

    /**
     * When an interaction use sends to an end whose top is at or above the use's top, the use is
     * stretched upward so its top meets the end, keeping its bottom. Example: use y 200, height
     * 100 and end y 150 give height 150 and y 150, with the bottom still at 300.
     */
    protected void adjustInteractionUseHeight() {
        if (sourcePresentation instanceof InteractionUsePresentation && targetPresentation instanceof SequenceMessageEndPresentation) {
            SequenceMessageEndPresentation target = (SequenceMessageEndPresentation) targetPresentation;
            InteractionUsePresentation source = (InteractionUsePresentation) sourcePresentation;
            if (source.getLocation().y >= target.getLocation().y) {
                source.setHeight(source.getLocation().y + source.getHeight() - target.getLocation().y);
                source.setLocation(new Point2D2(source.getLocation().x, target.getLocation().y));
            }
        }
    }

    /**
     * Adds the message's collected fragments to the operand that contains it, or to the
     * interaction when there is none. It returns addAll's result, which is true if the list
     * changed.
     */
    protected boolean addFragmentsToOperand() {
        Message message = messagePresentation.getMessage();
        InteractionOperand operand = findCombinedOperand();
        boolean added;
        if (operand != null) {
            added = operand.getFragments().addAll(MessageFragmentUtil.collectFragments(message));
        } else {
            added = ((UMLSequenceDiagram) diagram).getInteraction().getFragments().addAll(MessageFragmentUtil.collectFragments(message));
        }
        return added;
    }

    /**
     * Builds the source end from the given presentation, which is the drag's source, in one of
     * four ways: a lifeline, an existing end, a frame or interaction use, or nothing. Each branch
     * sets messagePresentation's source.
     */
    protected SequenceMessageEndPresentation createEndPresentation(Message message, Presentation _tempPresentation)
            throws CommandException {
        SequenceMessageEndPresentation presen = null;

        Point2D2 pt0 = (Point2D2) points.get(0);
        Point2D2 pt1 = (Point2D2) points.get(1);

        if (_tempPresentation != null) {

            // On a lifeline, a new activation 25 tall is centred on the lifeline at pt0.y. Its
            // width is 10, or 0 when execution specifications are hidden. Example: lifeline minX
            // 100, width 40 gives centre 120, so x is 115.
            if (_tempPresentation instanceof LifelinePresentation) {
                ExecutionSpecificationPresentation _tmppres = JmodelFactory.INSTANCE.createExecutionSpecificationPresentation();
                LifelinePresentation lifeline = (LifelinePresentation) _tempPresentation;
                _tmppres.setAutoResize(true);
                if (UMLSequenceDiagram.class.cast(diagram).isShowExecutionSpecification()) {
                    _tmppres.setWidth(10.0);
                } else {
                    _tmppres.setWidth(0d);
                }
                _tmppres.setHeight(25.0);
                double lifelineCenterX = lifeline.getMinX() + lifeline.getWidth() / 2.0;
                _tmppres.setLocation(new Point2D2(lifelineCenterX - _tmppres.getWidth() / 2.0, pt0.y));
                _tmppres.setDepth(messagePresentation.getDepth());
                // The covered lifeline is set before the presentation is added to the diagram with
                // its new execution specification.
                _tmppres.getCoveredLifelines().add(lifeline);
                Lifeline liSS = lifeline.getLifeline();
                BehaviorExecutionSpecification ss = ExecutionSpecUtil.create(liSS);
                DiagramElementAdder.add(ss, _tmppres, diagram);
                // The send event is a new occurrence on the model lifeline behind the
                // presentation.
                MessageFragmentUtil.setSendEvent(message, DestructionFactory.createMessageOccurrence(liSS));

                messagePresentation.setSource(_tmppres);
                presen = _tmppres;
            } else if (_tempPresentation instanceof SequenceMessageEndPresentation) {
                SequenceMessageEndPresentation sourcePresentation = (SequenceMessageEndPresentation) _tempPresentation;
                if (sourcePresentation.getParentPresentation() != null) {
                    // When the source end is itself activated, its activating message becomes the
                    // parent of the new one, which nests the call.
                    if (sourcePresentation.getActivator() != null) {
                        Message myMessage = sourcePresentation.getActivator().getMessage();
                        MessageFragmentUtil.setParentMessage(message, myMessage);
                    }
                    MessageFragmentUtil.setSendEvent(message,
                            DestructionFactory.createMessageOccurrence((Lifeline) sourcePresentation.getParentPresentation().getModel()));
                    messagePresentation.setSource((JomtPresentation) _tempPresentation);
                    // The source attaches on the right side (x ratio 1.0) at pt0's height relative
                    // to the end. Example: end y 100, height 50, pt0.y 125 gives a y ratio of 0.5.
                    double newY = pt0.y;
                    double offset = sourcePresentation.getLocation().getY();
                    double height = sourcePresentation.getHeight();
                    double _newY = (newY - offset) / height;
                    messagePresentation.setSourceRatio(1.0, _newY);
                    presen = sourcePresentation;
                }
            } else if (_tempPresentation instanceof FramePresentation || _tempPresentation instanceof InteractionUsePresentation) {

                PresentationContainer referenceFrame = (PresentationContainer) _tempPresentation;
                Gate end = GateUtil.createGate(referenceFrame);
                end.setMessage(message);
                SequenceMessageEndPresentation _tmppres = JmodelFactory.INSTANCE.createGatePresentation();
                _tmppres.setAutoResize(true);

                _tmppres.setWidth(0d);
                _tmppres.setHeight(0d);
                // The gate goes to the left edge for a rightward drag ending before the right
                // edge, or a leftward drag ending left of the frame. Example: frame x 100, width
                // 200, and a drag from 150 to 250 puts the gate at x 100.
                if (pt0.x < pt1.x && pt1.x < referenceFrame.getLocation().x + referenceFrame.getWidth() || pt0.x > pt1.x
                        && pt1.x < referenceFrame.getLocation().x) {
                    _tmppres.setLocation(new Point2D2(referenceFrame.getLocation().x, pt0.y));

                } else if (pt0.x > pt1.x && pt1.x > referenceFrame.getLocation().x || pt0.x < pt1.x
                        && pt1.x >= referenceFrame.getLocation().x + referenceFrame.getWidth()) {
                    _tmppres.setLocation(new Point2D2(referenceFrame.getLocation().x + referenceFrame.getWidth(), pt0.y));
                } else {
                    // Used when neither case matches, such as a vertical drag where pt0.x equals
                    // pt1.x; the gate stays at the drag start.
                    _tmppres.setLocation((Point2D2) points.get(0));
                }

                _tmppres.setDepth(messagePresentation.getDepth());

                DiagramElementAdder.add(end, _tmppres, diagram);
                _tmppres.attachTo(referenceFrame);
                // The gate is used directly as the send event, with no message occurrence.
                message.setSendEvent(end);
                messagePresentation.setSource(_tmppres);
                presen = _tmppres;
            }
        } else {
            // With no source presentation, a free-standing end 10 tall is placed at pt0 and added
            // to the diagram with no model element.
            SequenceMessageEndPresentation _tmppres = JmodelFactory.INSTANCE.createExecutionSpecificationPresentation();

            _tmppres.setAutoResize(true);

            if (UMLSequenceDiagram.class.cast(diagram).isShowExecutionSpecification()) {
                _tmppres.setWidth(10.0);
            } else {
                _tmppres.setWidth(0d);
            }
            _tmppres.setHeight(10.0);
            _tmppres.setLocation((Point2D2) points.get(0));
            _tmppres.setDepth(messagePresentation.getDepth());
            DiagramElementAdder.add(null, _tmppres, diagram);
            messagePresentation.setSource(_tmppres);
            presen = _tmppres;
            // The message leaves from the right side of the free end when dragged rightward, and
            // from the left side otherwise, including when the x values are equal.
            if (((Point2D2) points.get(0)).x < ((Point2D2) points.get(1)).x) {
                messagePresentation.setSourceRatio(1.0, 0.0);
            } else {
                messagePresentation.setSourceRatio(0.0, 0.0);
            }
        }
        return presen;
    }

    /**
     * Builds the target end relative to the source already stored in messagePresentation, and
     * returns null when there is none. It handles a nested target reached through linked ends, a
     * lifeline, an existing end, a gate, or a free end.
     */
    protected SequenceMessageEndPresentation createTargetEndPresentation(Message message, Presentation _tempPresentation)
            throws CommandException {

        Presentation targetPresentation = _tempPresentation;

        SequenceMessageEndPresentation presen = (SequenceMessageEndPresentation) messagePresentation.getSource();

        if (presen == null) {
            return null;
        }

        // Taken when the target's lifeline is among the lifelines collected from the source end,
        // so the source's activation chain already reaches the target lifeline.
        if (targetPresentation != null && isLifelineAncestor(presen, targetPresentation)) {
            SequenceMessagePresentation mm;
            mm = presen.getActivator();

            // Walk up to the outermost activating message
            while (mm.isNested()) {
                mm = ((SequenceMessageEndPresentation) mm.getSource()).getActivator();
            }

            // find target lifeline end
            Iterator it = presen.getLinkedEnds().iterator();
            LifelinePresentation targetLifeline = toLifeline(targetPresentation);
            SequenceMessageEndPresentation targetLifelineEnd = null;
            while (it.hasNext()) {
                SequenceMessageEndPresentation nextEnd = (SequenceMessageEndPresentation) it.next();
                // Finds the first end linked to the source that sits on the target lifeline.
                if (nextEnd.getParentPresentation().equals(targetLifeline)) {
                    targetLifelineEnd = nextEnd;
                    break;
                }
            }
            // If the source end is an ancestor of that linked end, a fresh activation on the
            // target lifeline is made. Otherwise the message nests beside the linked end.
            if (presen.isAncestorOf(targetLifelineEnd)) {
                targetPresentation = toLifeline(targetPresentation);
            } else {
                return createNestedActivation(message, targetLifelineEnd);
            }
        }

        // The source end's parent, either a lifeline or an interaction use. It is used below for
        // chain shifting and for stretching an interaction use.
        LabelPresentation _slifeline = presen.getParentPresentation();
        // An already activated target end is replaced by its lifeline, so a new activation is
        // built. An unactivated end on a lifeline-based source instead shifts the source's
        // activation chain, once per distinct lifeline, through the map.
        if (targetPresentation instanceof SequenceMessageEndPresentation) {
            SequenceMessageEndPresentation targetEndPresentation = (SequenceMessageEndPresentation) this.targetPresentation;
            if (targetEndPresentation.getActivator() != null) {
                targetPresentation = targetEndPresentation.getParentPresentation();
            } else if (_slifeline instanceof LifelinePresentation) {
                List chain = collectChain(presen);
                Map map = new HashMap();
                for (int i = 0; i < chain.size(); i++) {
                    SequenceMessageEndPresentation pp = (SequenceMessageEndPresentation) chain.get(i);
                    if (map.get(pp.getParentPresentation()) == null) {
                        map.put(pp.getParentPresentation(), pp.getParentPresentation());
                        onChainItem(pp, targetEndPresentation);
                    }
                }
            }
        }

        Point2D2 pt0 = (Point2D2) points.get(0);
        Point2D2 pt1 = (Point2D2) points.get(1);

        // Same geometry as a lifeline source: 25 tall, centred on the target lifeline at pt0.y.
        // The receive occurrence is created on the new execution specification using the message
        // sort.
        if (targetPresentation instanceof LifelinePresentation) {
            ExecutionSpecificationPresentation _tmppres = JmodelFactory.INSTANCE.createExecutionSpecificationPresentation();
            LifelinePresentation targetLifeline = (LifelinePresentation) targetPresentation;

            _tmppres.setAutoResize(true);

            if (UMLSequenceDiagram.class.cast(diagram).isShowExecutionSpecification()) {
                _tmppres.setWidth(10.0);
            } else {
                _tmppres.setWidth(0d);
            }
            _tmppres.setHeight(25.0);
            double lifelineCenterX = targetLifeline.getMinX() + targetLifeline.getWidth() / 2.0;
            _tmppres.setLocation(new Point2D2(lifelineCenterX - _tmppres.getWidth() / 2.0, pt0.y));
            _tmppres.setDepth(messagePresentation.getDepth());
            _tmppres.getCoveredLifelines().add(targetLifeline);
            BehaviorExecutionSpecification ss = ExecutionSpecUtil.create(targetLifeline.getLifeline());
            DiagramElementAdder.add(ss, _tmppres, diagram);
            MessageOccurrenceSpecification end = DestructionFactory.createReceiveOccurrence(ss, message.getMessageSort());
            MessageFragmentUtil.setReceiveEvent(message, end);
            messagePresentation.setTarget(_tmppres);
            presen = _tmppres;
        } else if (targetPresentation instanceof SequenceMessageEndPresentation) {
            SequenceMessageEndPresentation targetPresentationEnd = (SequenceMessageEndPresentation) targetPresentation;
            BehaviorExecutionSpecification ss = (BehaviorExecutionSpecification) targetPresentationEnd.getModel();
            MessageOccurrenceSpecification end = DestructionFactory.createReceiveOccurrence(ss, message.getMessageSort());
            ss.setStart(end);
            MessageFragmentUtil.setReceiveEvent(message, end);
            // When it already has incoming messages, the end is moved by pt0.y minus its top.
            // Example: top 200 and pt0.y 150 give an offset of -50, which moves it up.
            if (targetPresentationEnd.getActivator() == null) {
                double newY = pt0.y;
                double offset = targetPresentationEnd.getMinY();
                double height = newY - offset;
                Offset newOffSet = new Offset(0.0, height);
                if (targetPresentationEnd.getIncomingMessages().size() >= 1) {
                    targetPresentationEnd.moveBy(newOffSet);
                }

                // The end's outgoing messages become children of the new message, which now
                // activates it.
                List chain = targetPresentationEnd.getOutgoingMessages();
                for (int i = 0; i < chain.size(); i++) {
                    SequenceMessagePresentation mp = (SequenceMessagePresentation) chain.get(i);
                    MessageFragmentUtil.setParentMessage(mp.getMessage(), message);
                }
                // If the end still starts below pt0, its top is pulled up to pt0 and its bottom
                // kept. Example: top 200, bottom 260, pt0.y 150 give height 110 at y 150.
                if (targetPresentationEnd.getMinY() > pt0.y) {
                    targetPresentationEnd.setHeight(targetPresentationEnd.getMaxY() - pt0.y);
                    targetPresentationEnd.setLocation(new Point2D2(targetPresentationEnd.getMinX(), pt0.y));
                } else {
                    // Otherwise, if the first message sits less than 10 below the end's top, the
                    // end grows 10 upward to keep a gap.
                    if (targetPresentationEnd.getFirstMessage().getPointList().get(0).y
                            - targetPresentationEnd.getMinY() < 10) {
                        targetPresentationEnd.setHeight(targetPresentationEnd.getHeight() + 10);
                        targetPresentationEnd.setLocation(new Point2D2(targetPresentationEnd.getMinX(), targetPresentationEnd.getMinY() - 10));
                    }
                    // An interaction-use source is stretched upward so its top does not lie below
                    // the target end's new top.
                    if (_slifeline instanceof InteractionUsePresentation
                            && targetPresentationEnd.getMinY() < _slifeline.getMinY()) {
                        _slifeline.setHeight(_slifeline.getMaxY() - targetPresentationEnd.getMinY());
                        _slifeline.setLocation(new Point2D2(_slifeline.getMinX(), targetPresentationEnd.getMinY()));
                    }
                }
            }

            // The target attaches on the left side at pt0's height relative to the end's top and
            // height.
            double newY = pt0.y;
            double offset = targetPresentationEnd.getLocation().y;
            double height = targetPresentationEnd.getHeight();
            double _newY = (newY - offset) / height;
            messagePresentation.setTargetRatio(0.0, _newY);

            messagePresentation.setTarget((JomtPresentation) targetPresentation);
            presen = targetPresentationEnd;

        } else if (targetPresentation instanceof FramePresentation || targetPresentation instanceof InteractionUsePresentation) {

            PresentationContainer referenceFrame = (PresentationContainer) targetPresentation;
            Gate end = GateUtil.createGate(referenceFrame);
            end.setMessage(message);
            SequenceMessageEndPresentation _tmppres = JmodelFactory.INSTANCE.createGatePresentation();
            _tmppres.setAutoResize(true);

            _tmppres.setWidth(0d);
            _tmppres.setHeight(0d);
            adjustGateEnd(presen, pt0, pt1, referenceFrame, _tmppres);

            _tmppres.setDepth(messagePresentation.getDepth());

            DiagramElementAdder.add(end, _tmppres, diagram);
            _tmppres.attachTo(referenceFrame);
            message.setReceiveEvent(end);
            messagePresentation.setTarget(_tmppres);
            presen = _tmppres;

        } else {
            // With no target, a free end 10 tall is placed at (pt1.x, pt0.y), so the message stays
            // horizontal, and it has no model element.
            SequenceMessageEndPresentation _tmppres = JmodelFactory.INSTANCE.createExecutionSpecificationPresentation();

            _tmppres.setAutoResize(true);

            if (UMLSequenceDiagram.class.cast(diagram).isShowExecutionSpecification()) {
                _tmppres.setWidth(10.0);
            } else {
                _tmppres.setWidth(0d);
            }
            _tmppres.setHeight(10.0);
            _tmppres.setLocation(new Point2D2(pt1.getX(), pt0.getY()));
            _tmppres.setDepth(messagePresentation.getDepth());
            DiagramElementAdder.add(null, _tmppres, diagram);
            messagePresentation.setTarget(_tmppres);
            presen = _tmppres;
        }
        // Runs after every branch except the early returns, and resets the target ratio from the
        // horizontal order of the two ends.
        updateDirection();
        return presen;
    }

    /**
     * Lists the source end and then each end that activated it in turn, walking from the
     * activating message's source while that source is a message end. Ends already listed are not
     * added again.
     */
    private List collectChain(SequenceMessageEndPresentation presen) {
        List chain = new ArrayList();

        chain.add(presen);
        SequenceMessageEndPresentation end = presen;
        SequenceMessagePresentation result = null;

        while ((result = end.getActivator()) != null && result.getSource() instanceof SequenceMessageEndPresentation) {
            end = (SequenceMessageEndPresentation) result.getSource();
            if (!chain.contains(end)) {
                chain.add(end);
            }
        }
        return chain;
    }

    /**
     * For an end on a lifeline, this moves the end 10 to the right, with moveOnly passed false,
     * when the target end's lifeline is among the lifelines collected from that end's lifeline.
     * Ends without a lifeline parent are left alone.
     */
    private void onChainItem(SequenceMessageEndPresentation pp, SequenceMessageEndPresentation targetPresentationEnd) {
        List labels = new ArrayList();
        if (!(pp.getParentPresentation() instanceof LifelinePresentation)) {
            return;
        }
        LifelinePresentation ll = (LifelinePresentation) pp.getParentPresentation();
        List inclLabels = ll.collectLifelines(new ArrayList());
        if (inclLabels.contains(targetPresentationEnd.getParentPresentation())) {
            labels.addAll(ll.getLabels());
            labels.retainAll(targetPresentationEnd.getLinkedLabels());
            for (Iterator it = labels.iterator(); it.hasNext();) {
                Object label = it.next();
                if (label instanceof SequenceMessageEndPresentation) {
                    SequenceMessageEndPresentation end = (SequenceMessageEndPresentation) label;
                    if (!end.getIncomingMessages().isEmpty()
                            && end.getIncomingMessages().get(0).isReturn()
                            || end.getChildEnds().contains(pp)) {
                        continue;
                    }
                }
            }
            pp.moveOnly(new Offset(10, 0), false);
        }

    }

    /**
     * Places a target gate on the frame's left edge when the drag starts left of the frame heading
     * right, or left of its right edge heading left. The mirrored cases use the right edge, and
     * anything else uses pt1.
     */
    protected void adjustGateEnd(SequenceMessageEndPresentation fromEnd, Point2D2 pt0, Point2D2 pt1,
            RectPresentation referenceFrame, SequenceMessageEndPresentation _tmppres) {
        if (pt0.x < pt1.x && pt0.x < referenceFrame.getLocation().x || pt0.x > pt1.x && pt0.x < referenceFrame.getLocation().x + referenceFrame.getWidth()) {
            // When pt0 lies above or below the frame, the gate and the source end both move to
            // pt1.y and an interaction-use source is resized. Example: frame x 100–300, y 100–400,
            // pt0 (50,450), pt1 (200,300) put the gate at (100,300).
            if (pt0.y > referenceFrame.getLocation().y + referenceFrame.getHeight() || pt0.y < referenceFrame.getLocation().y) {

                _tmppres.setLocation(new Point2D2(referenceFrame.getLocation().x, pt1.y));
                fromEnd.setLocation(new Point2D2(fromEnd.getLocation().x, pt1.y));
                adjustInteractionHeight(fromEnd, pt0, pt1, referenceFrame);
            } else {
                _tmppres.setLocation(new Point2D2(referenceFrame.getLocation().x, pt0.y));
            }

        } else if (pt0.x > pt1.x && pt0.x > referenceFrame.getLocation().x + referenceFrame.getWidth() || pt0.x < pt1.x && pt0.x > referenceFrame
                .getLocation().x) {
            if (pt0.y > referenceFrame.getLocation().y + referenceFrame.getHeight() || pt0.y < referenceFrame.getLocation().y) {
                _tmppres.setLocation(new Point2D2(referenceFrame.getLocation().x + referenceFrame.getWidth(), pt1.y));

                fromEnd.setLocation(new Point2D2(fromEnd.getLocation().x, pt1.y));
                adjustInteractionHeight(fromEnd, pt0, pt1, referenceFrame);
            } else {
                _tmppres.setLocation(new Point2D2(referenceFrame.getLocation().x + referenceFrame.getWidth(), pt0.y));
            }
        } else {
            _tmppres.setLocation((Point2D2) points.get(1));
        }
    }

    /**
     * Resizes an interaction-use source after its end moved to pt1.y. From above the frame its
     * bottom becomes pt1.y; from below, its top moves to pt1.y and its bottom is kept. Example:
     * use y 500, height 100, pt1.y 450 give y 450, height 150.
     */
    protected void adjustInteractionHeight(SequenceMessageEndPresentation fromEnd, Point2D2 pt0, Point2D2 pt1,
            RectPresentation referenceFrame) {
        if (pt0.y < referenceFrame.getLocation().y) {
            if (fromEnd.getParentPresentation() instanceof InteractionUsePresentation) {
                InteractionUsePresentation use = (InteractionUsePresentation) fromEnd.getParentPresentation();
                use.setHeight(pt1.y - use.getLocation().y);
            }
        } else if (pt0.y > referenceFrame.getLocation().y + referenceFrame.getHeight()) {
            if (fromEnd.getParentPresentation() instanceof InteractionUsePresentation) {
                InteractionUsePresentation use = (InteractionUsePresentation) fromEnd.getParentPresentation();
                use.setHeight(use.getLocation().y + use.getHeight() - pt1.y);
                use.setLocation(new Point2D2(use.getLocation().x, pt1.y));
            }
        }
    }

    /**
     * A target to the right of the source gets attached on its left side (0.0); otherwise,
     * including equal minX, it is attached on its right side (1.0).
     */
    protected void updateDirection() {
        SequenceMessageEndPresentation sourceEnd = (SequenceMessageEndPresentation) messagePresentation.getSource();
        SequenceMessageEndPresentation targetEnd = (SequenceMessageEndPresentation) messagePresentation.getTarget();
        double sourceX = sourceEnd.getMinX();
        double targetX = targetEnd.getMinX();
        if (sourceX < targetX) {
            messagePresentation.setTargetRatio(0.0, 0.0);
        } else {
            messagePresentation.setTargetRatio(1.0, 0.0);
        }

    }

    /**
     * Builds a self-message target. An existing target end is reused when it is not a child of the
     * source, has no activator and is not the source itself. Otherwise a new activation is created
     * beside the source end.
     */
    protected SequenceMessageEndPresentation reuseOrCreateActivation(Message message,
            SequenceMessageEndPresentation _tempPresentation) throws CommandException {
        boolean createNew = true;
        SequenceMessageEndPresentation presen = null;

        SequenceMessageEndPresentation targetPresentationEnd = null;
        if (targetPresentation instanceof SequenceMessageEndPresentation) {
            targetPresentationEnd = (SequenceMessageEndPresentation) targetPresentation;
            if (!_tempPresentation.getChildEnds().contains(targetPresentationEnd) && targetPresentationEnd.getActivator() == null
                    && targetPresentationEnd != _tempPresentation) {
                createNew = false;
            }
        }

        Point2D2 pt0 = (Point2D2) points.get(0);

        if (createNew == false) {
            // initActivation must run before adjustReturnPosition, which reads the first message
            // point it writes.
            initActivation(targetPresentationEnd, pt0);

            adjustReturnPosition(_tempPresentation);
            BehaviorExecutionSpecification ss = (BehaviorExecutionSpecification) targetPresentationEnd.getModel();
            MessageOccurrenceSpecification end = DestructionFactory.createReceiveOccurrence(ss, message.getMessageSort());
            ss.setStart(end);
            MessageFragmentUtil.setReceiveEvent(message, end);
            messagePresentation.setTarget(targetPresentationEnd);
            // The reused end is shifted right by one activation width, 10 or 0, so it sits nested
            // beside the source.
            double width = UMLSequenceDiagram.class.cast(diagram).isShowExecutionSpecification() ? 10.0 : 0d;
            targetPresentationEnd.shiftBy(new Offset(width, 0d));
            for (Iterator it = targetPresentationEnd.getOutgoingMessages().iterator(); it.hasNext();) {
                SequenceMessagePresentation pre = (SequenceMessagePresentation) it.next();
                // Messages already leaving the reused end become children of the new self-message.
                MessageFragmentUtil.setParentMessage(pre.getMessage(), message);
            }
            presen = targetPresentationEnd;

        } else {

            ExecutionSpecificationPresentation _tmppres = JmodelFactory.INSTANCE.createExecutionSpecificationPresentation();
            setActivationGeometry(_tempPresentation, _tmppres);
            // The cast needs the source end's parent to be a lifeline, which holds on this path
            // since isSameLifeline matched it.
            LifelinePresentation lifeline = (LifelinePresentation) _tempPresentation.getParentPresentation();
            _tmppres.getCoveredLifelines().add(lifeline);
            Lifeline liSS = lifeline.getLifeline();
            BehaviorExecutionSpecification ss = ExecutionSpecUtil.create(liSS);
            MessageOccurrenceSpecification end = DestructionFactory.createReceiveOccurrence(ss, message.getMessageSort());

            MessageFragmentUtil.setReceiveEvent(message, end);
            DiagramElementAdder.add(ss, _tmppres, diagram);
            // Run after the new activation is placed, so the source end grows to enclose it with a
            // 10-unit margin.
            extendHeight(_tempPresentation, _tmppres);
            initActivation(_tmppres, pt0);
            adjustReturnPosition(_tempPresentation);

            messagePresentation.setTarget(_tmppres);
            presen = _tmppres;
        }

        return presen;
    }

    /**
     * Grows the source end when its bottom plus 10 would not reach the new end's bottom. Example:
     * source y 100, height 50 (160 with margin) and a new bottom of 180 give height 180-100+10 =
     * 90.
     */
    protected void extendHeight(SequenceMessageEndPresentation _tempPresentation,
            SequenceMessageEndPresentation _tmppres) {
        double d1 = _tempPresentation.getLocation().y + _tempPresentation.getHeight() + 10.0;
        double d2 = _tmppres.getLocation().y + _tmppres.getHeight();
        if (d1 < d2) {
            _tempPresentation.setHeight(d2 - _tempPresentation.getLocation().y + 10.0);
        }
    }

    /**
     * Places the new activation at the source end's right edge, one self-message height below pt0.
     * It is 25 tall and takes the source end's depth, not the message's.
     */
    protected void setActivationGeometry(SequenceMessageEndPresentation _tempPresentation,
            SequenceMessageEndPresentation _tmppres) {
        Point2D2 pt0 = (Point2D2) points.get(0);
        _tmppres.setAutoResize(true);

        if (UMLSequenceDiagram.class.cast(diagram).isShowExecutionSpecification()) {
            _tmppres.setWidth(10.0);
        } else {
            _tmppres.setWidth(0);
        }

        _tmppres.setHeight(25);
        double x = rightEdge(_tempPresentation);
        double y = pt0.y + LayoutConstants.getSelfMessageHeight();
        _tmppres.setLocation(new Point2D2(x, y));
        _tmppres.setDepth(_tempPresentation.getDepth());
    }

    /**
     * The x where a self-message activation starts; overridable.
     */
    protected double rightEdge(SequenceMessageEndPresentation _tempPresentation) {
        return _tempPresentation.getMaxX();
    }

    /**
     * Derives the source y ratio from the first message point relative to the source end. Example:
     * point y 130, end top 100, height 60 give 0.5. The source attaches at the left (0.0), the
     * target at the right and top (1.0, 0.0).
     */
    protected void adjustReturnPosition(SequenceMessageEndPresentation _tempPresentation) {
        double newY = messagePresentation.getPoints().get(0).y;
        double offset = _tempPresentation.getMinY();
        double height = _tempPresentation.getHeight();
        double _newY = (newY - offset) / height;
        messagePresentation.setSourceRatio(0.0, _newY);
        messagePresentation.setTargetRatio(1.0, 0.0);
    }

    /**
     * Replaces the message's points with a vertical pair starting at the end's minX plus the
     * self-message x offset, at pt0.y, running down by the self-message height.
     */
    protected void initActivation(SequenceMessageEndPresentation _tmppres, Point2D2 pt0) {
        Point2D2[] pts = new Point2D2[2];
        pts[0] = new Point2D2();
        pts[1] = new Point2D2();
        pts[0].x = _tmppres.getMinX() + LayoutConstants.getSelfMessageOffsetX();
        pts[0].y = pt0.y;

        pts[1].x = pts[0].x;
        pts[1].y = pts[0].y + LayoutConstants.getSelfMessageHeight();
        messagePresentation.getPoints().clear();
        messagePresentation.getPoints().addAll(Arrays.asList(pts));

    }

    /**
     * Places a new activation 25 tall at the given end's right edge at pt0.y, then grows that end
     * to stay 10 below it. Example: new bottom 325, end bottom 310 give height 335 minus the end's
     * top.
     */
    protected SequenceMessageEndPresentation createNestedActivation(Message newMessage,
            SequenceMessageEndPresentation _tempPresentation) throws CommandException {

        LifelinePresentation lifeline = (LifelinePresentation) _tempPresentation.getParentPresentation();
        Point2D2 pt0 = (Point2D2) points.get(0);

        ExecutionSpecificationPresentation _tmppres = JmodelFactory.INSTANCE.createExecutionSpecificationPresentation();

        _tmppres.setAutoResize(true);
        if (UMLSequenceDiagram.class.cast(diagram).isShowExecutionSpecification()) {
            _tmppres.setWidth(10.0);
        } else {
            _tmppres.setWidth(0d);
        }
        _tmppres.setHeight(25);
        _tmppres.setLocation(new Point2D2(_tempPresentation.getMaxX(), pt0.y));
        _tmppres.setDepth(messagePresentation.getDepth());
        _tmppres.getCoveredLifelines().add(lifeline);
        double y = _tmppres.getMaxY();
        if (_tempPresentation.getMaxY() + 10.0 < y) {
            _tempPresentation.setHeight(y + 10.0 - _tempPresentation.getMinY());
        }

        messagePresentation.setTargetRatio(1.0, 0.0);

        BehaviorExecutionSpecification ss = ExecutionSpecUtil.create(lifeline.getLifeline());
        MessageOccurrenceSpecification endOc = DestructionFactory.createReceiveOccurrence(ss, newMessage.getMessageSort());
        MessageFragmentUtil.setReceiveEvent(newMessage, endOc);
        DiagramElementAdder.add(ss, _tmppres, diagram);
        messagePresentation.setTarget(_tmppres);
        return _tmppres;
    }

    /**
     * Compares the target, or the target end's parent, with the source end's parent. It is false
     * for a null target.
     */
    protected boolean isSameLifeline(SequenceMessageEndPresentation _tempPresentation, Presentation targetPresentation) {
        boolean result = false;
        LabelPresentation _tempLifeline = null;
        if (_tempPresentation != null) {
            _tempLifeline = _tempPresentation.getParentPresentation();
        }

        if (targetPresentation != null) {
            if (targetPresentation instanceof SequenceMessageEndPresentation) {
                if (((SequenceMessageEndPresentation) targetPresentation).getParentPresentation().equals(_tempLifeline)) {
                    result = true;
                }
            } else {
                if (targetPresentation.equals(_tempLifeline)) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * True when the target's lifeline, found through toLifeline, is among the lifelines collected
     * from the source end.
     */
    protected boolean isLifelineAncestor(SequenceMessageEndPresentation _tempPresentation, Presentation targetPresentation) {

        boolean result = false;
        List labels = _tempPresentation.collectLifelines(new ArrayList());
        LifelinePresentation lifeline = toLifeline(targetPresentation);

        if (labels.contains(lifeline)) {
            result = true;
        }

        return result;

    }

    protected void adjustStartPoint() {

        // Clamping runs only for a lifeline source, or for a null source whose target is not a
        // frame.
        if (sourcePresentation != null || targetPresentation instanceof FramePresentation) {
            if (!(sourcePresentation instanceof LifelinePresentation)) {
                return;
            }
        }

        LifelinePresentation source = (LifelinePresentation) sourcePresentation;
        // pt0.y is raised to the lowest head bottom among the involved lifelines, so a message
        // cannot start inside a head. Example: heads 80 and 95 and pt0.y 60 give 95.
        double minimum = (source == null) ? 0 : source.getHeadBottomPoint().y;
        if (targetPresentation instanceof LifelinePresentation) {
            LifelinePresentation target = (LifelinePresentation) targetPresentation;
            double min = target.getHeadBottomPoint().y;
            minimum = Math.max(min, minimum);
        } else if (targetPresentation instanceof SequenceMessageEndPresentation) {
            SequenceMessageEndPresentation end = (SequenceMessageEndPresentation) targetPresentation;
            if (end.getParentPresentation() instanceof LifelinePresentation) {
                LifelinePresentation lifeline = (LifelinePresentation) end.getParentPresentation();
                minimum = Math.max(lifeline.getHeadBottom(), minimum);
            }
        }

        Point2D2 s = (Point2D2) points.get(0);
        if (minimum > s.y) {
            ((Point2D2) points.get(0)).setLocation(s.x, minimum);
        }
    }

    /**
     * Reports a conflict for a destroyed source lifeline when the destruction's parent end lies
     * entirely above startY, or when the destruction's top is at or above startY. For a destroyed
     * target lifeline, a conflict is reported when the parent end's top is above startY.
     */
    protected boolean hasDestructionConflict() {

        boolean result = false;

        Point2D2 pt0 = (Point2D2) points.get(0);
        double startY = pt0.y;
        LifelinePresentation sourceLifeLine = null;
        LifelinePresentation targetLifeLine = null;
        sourceLifeLine = toLifeline(sourcePresentation);
        targetLifeLine = toLifeline(targetPresentation);
        if (sourceLifeLine != null && sourceLifeLine.hasDestruction()) {
            SequenceDestructionPresentation sourceDestruction = sourceLifeLine.getDestruction();
            SequenceMessageEndPresentation parenMessageEnd = sourceDestruction.getParentEnd();
            if (parenMessageEnd != null) {
                if (parenMessageEnd.getMaxY() < startY) {
                    result = true;
                    return result;
                }
            }
            if (sourceDestruction.getMinY() <= startY) {
                result = true;
                return result;
            }
            // When the destruction's parent end shares the target's lifeline, the target check is
            // skipped.
            if (parenMessageEnd != null && isSameLifeline(parenMessageEnd, targetPresentation)) {
                return result;
            }
        }
        if (targetLifeLine != null && targetLifeLine.hasDestruction()) {
            SequenceDestructionPresentation targetDestruction = targetLifeLine.getDestruction();
            SequenceMessageEndPresentation parenMessageEnd = targetDestruction.getParentEnd();
            if (parenMessageEnd != null) {
                if (parenMessageEnd.getMinY() < startY) {
                    result = true;
                    return result;
                }
            }
        }
        return result;
    }

    /**
     * Returns the lifeline itself, or a message end's lifeline parent. Frames, interaction uses,
     * other ends and null all give null.
     */
    protected LifelinePresentation toLifeline(Presentation pres) {
        LifelinePresentation result = null;
        if (pres instanceof LifelinePresentation) {
            result = (LifelinePresentation) pres;
        } else if (pres instanceof SequenceMessageEndPresentation
                && ((SequenceMessageEndPresentation) pres).getParentPresentation() instanceof LifelinePresentation) {
            result = (LifelinePresentation) ((SequenceMessageEndPresentation) pres).getParentPresentation();
        }
        return result;
    }

    /**
     * Pushes the lifeline's next end clear of the given end, then recomputes every lifeline's
     * height.
     */
    public void relayout(UMLDiagram targetDiagram, SequenceMessageEndPresentation end) {
        adjustNextPresentation(end);
        updateLifelines(targetDiagram);
    }

    /**
     * The caller guarantees a lifeline parent. When the end's bottom passes the next end's top,
     * the next end shifts down by the overlap. Example: y 200, height 25 and next top 215 give a
     * shift of 10.
     */
    public void adjustNextPresentation(SequenceMessageEndPresentation end) {
        double previousEndBottom = end.getLocation().y;
        LifelinePresentation lifeline = (LifelinePresentation) end.getParentPresentation();
        SequenceMessageEndPresentation nextEnd = lifeline.getNextEnd();
        if (nextEnd != null) {
            double nextEndTop = nextEnd.getLocation().y;
            double currentEndBottom = previousEndBottom + end.getHeight();
            if (currentEndBottom > nextEndTop) {
                double delta = currentEndBottom - nextEndTop;
                shiftPresentation(nextEnd, new Offset(0, delta));
            }
        }
    }

    /**
     * An activated end whose activating source exists and is not fixed is moved through that
     * parent. Otherwise the end moves with its linked ends.
     */
    public void shiftPresentation(SequenceMessageEndPresentation end, Offset offset) {
        if (end.getActivator() != null) {
            SequenceMessageEndPresentation parent = (SequenceMessageEndPresentation) end.getActivator().getSource();
            if (parent == null || parent.isFixed()) {
                end.moveWithEnds(offset, end.getLinkedEnds());
            } else {
                parent.moveBy(offset);
            }
        } else {
            end.moveWithEnds(offset, end.getLinkedEnds());
        }
    }

    /**
     * Calls updateHeight on every lifeline presentation in a sequence diagram; other diagram types
     * are ignored.
     */
    protected void updateLifelines(UMLDiagram targetDiagram) {
        if (!(targetDiagram instanceof UMLSequenceDiagram)) {
            return;
        }
        UMLSequenceDiagram sequenceDiagram = (UMLSequenceDiagram) targetDiagram;
        List presenList = sequenceDiagram.getPresentations();
        for (Iterator it = presenList.iterator(); it.hasNext();) {
            Object presen = it.next();
            if (presen instanceof LifelinePresentation) {
                LifelinePresentation lifeline = (LifelinePresentation) presen;
                lifeline.updateHeight();
            }
        }
    }

    /**
     * Returns the operand at the geometric index from findOperandIndex, or null when no combined
     * fragment is set or the message lies outside it.
     */
    private InteractionOperand findCombinedOperand() {
        if (combinedFragment != null) {
            int index = findOperandIndex();
            if (index >= 0) {
                return ((CombinedFragment) combinedFragment.getModel()).getOperands().get(index);
            }
        }
        return null;
    }

    /**
     * Returns -1 when the message is outside the fragment. The message counts as inside when its
     * start point is within the frame and its end point's x is within the frame's horizontal span.
     */
    private int findOperandIndex() {
        Point2D2 frameStart = combinedFragment.getLocation();
        double frameWidth = combinedFragment.getWidth();
        double frameHeight = combinedFragment.getHeight();

        Point2D2[] messagePoints = messagePresentation.getEndPoints();

        boolean isMessageInCombinedFragment = messagePoints[0].getX() >= frameStart.getX() && messagePoints[0].getX() <= frameStart
                .getX() + frameWidth && messagePoints[0].getY() >= frameStart.y && messagePoints[0].getY() <= frameStart.y
                + frameHeight && messagePoints[1].getX() >= frameStart.getX()
                && messagePoints[1].getX() <= frameStart.getX() + frameWidth;
        if (isMessageInCombinedFragment) {
            int operandSize = combinedFragment.getOperandPresentations().size();
            // Borders are offsets from the frame top, and a border of 0 means open below. Example:
            // frame y 100, border 1 at 50, border 2 at 0 and start y 170 give operand 1. No match
            // gives operand 0.
            for (int i = 0; i < operandSize - 1; i++) {
                double upY = combinedFragment.getOperandBorder(i + 1);
                double downY = combinedFragment.getOperandBorder(i + 2);
                if (messagePoints[0].getY() > frameStart.y + upY && (downY == 0 || messagePoints[0].getY() < frameStart.y + downY)) {
                    return i + 1;
                }
            }
            return 0;
        }
        return -1;

    }

    public void setCombinedFragment(CombinedFragmentPresentation combinedFragment) {
        this.combinedFragment = combinedFragment;
    }

    /**
     * Does nothing unless AppContext exists and auto-creation is enabled. The return command swaps
     * the ends, so it goes from this message's target to its source. It gets a fresh presentation,
     * the same fragment and reply flag, and runs inside the current transaction.
     */
    protected void createReturnMessage() {
        if (AppContext.instance == null || !AppContext.instance.isAutoCreateReturnMessage()) {
            return;
        }
        CreateReturnMessageCommand createReturnMessageCommand = new CreateReturnMessageCommand();
        createReturnMessageCommand.setCombinedFragment(combinedFragment);
        createReturnMessageCommand.setSourcePresentation(messagePresentation.getTarget());
        createReturnMessageCommand.setTargetPresentation(messagePresentation.getSource());
        createReturnMessageCommand.setMessagePresentation(JmodelFactory.INSTANCE.createSequenceMessagePresentation());
        createReturnMessageCommand.setDiagram(diagram);
        createReturnMessageCommand.setUseTransaction(false);
        createReturnMessageCommand.setReplyFlag(replyFlag);
        runCommand(createReturnMessageCommand);

    }

}
