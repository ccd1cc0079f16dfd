package net.dalvavo.jmodel;

import java.util.List;

import net.dalvavo.golf.geom2D.GeomPoint;
import net.dalvavo.golf.geom2D.Point2D2;

/**
 * A message of a sequence diagram.
 */
public interface SequenceMessagePresentation extends MessageVisibilityChangeable {

    /** The time constraint label the message carries among the presentations it owns, or null. */
    default TimeConstraintPresentation getTimeConstraint() {
        for (net.dalvavo.dd.di.DiagramElement element : getOwnedObjects()) {
            if (element instanceof TimeConstraintPresentation) {
                return (TimeConstraintPresentation) element;
            }
        }
        return null;
    }

    // ----------------------------------------------------------------- the message

    /** The UML message the line shows; null when it shows none. */
    default org.eclipse.uml2.uml.Message getMessage() {
        return getModel() instanceof org.eclipse.uml2.uml.Message ? (org.eclipse.uml2.uml.Message) getModel() : null;
    }

    /** The same as getMessage. */
    default org.eclipse.uml2.uml.Message getMessageModel() {
        return getMessage();
    }

    /** The same as getMessage. */
    default org.eclipse.uml2.uml.Message getModelMessage() {
        return getMessage();
    }

    /** The same as getMessage. */
    default org.eclipse.uml2.uml.Message getUmlMessage() {
        return getMessage();
    }

    private boolean hasSort(org.eclipse.uml2.uml.MessageSort sort) {
        org.eclipse.uml2.uml.Message message = getMessage();
        return message != null && message.getMessageSort() == sort;
    }

    private boolean hasKind(org.eclipse.uml2.uml.MessageKind kind) {
        org.eclipse.uml2.uml.Message message = getMessage();
        return message != null && message.getMessageKind() == kind;
    }

    /** True for an asynchronous call or signal. */
    default boolean isAsynchronous() {
        return isAsynchronousCall() || isAsynchronousSignal();
    }

    /** The same as isAsynchronous. */
    default boolean isAsync() {
        return isAsynchronous();
    }

    default boolean isAsynchronousCall() {
        return hasSort(org.eclipse.uml2.uml.MessageSort.ASYNCH_CALL_LITERAL);
    }

    default boolean isAsynchronousSignal() {
        return hasSort(org.eclipse.uml2.uml.MessageSort.ASYNCH_SIGNAL_LITERAL);
    }

    /** True for a message that creates its receiver. */
    default boolean isCreate() {
        return hasSort(org.eclipse.uml2.uml.MessageSort.CREATE_MESSAGE_LITERAL);
    }

    /** The same as isCreate. */
    default boolean isCreateMessage() {
        return isCreate();
    }

    /** True for a message that destroys its receiver. */
    default boolean isDestroy() {
        return hasSort(org.eclipse.uml2.uml.MessageSort.DELETE_MESSAGE_LITERAL);
    }

    /** The same as isDestroy. */
    default boolean isDestroyMessage() {
        return isDestroy();
    }

    /** True for a reply to a call. */
    default boolean isReply() {
        return hasSort(org.eclipse.uml2.uml.MessageSort.REPLY_LITERAL);
    }

    /** The same as isReply. */
    default boolean isReturn() {
        return isReply();
    }

    /** The same as isReply. */
    default boolean isReturnMessage() {
        return isReply();
    }

    /** True for a message whose sender is unknown. */
    default boolean isFound() {
        return hasKind(org.eclipse.uml2.uml.MessageKind.FOUND_LITERAL);
    }

    /** True for a message whose receiver is unknown. */
    default boolean isLost() {
        return hasKind(org.eclipse.uml2.uml.MessageKind.LOST_LITERAL);
    }

    /** True for a message a lifeline sends to itself. */
    default boolean isSelfMessage() {
        if (isSelfRelation()) {
            return true;
        }
        SequenceMessageEndPresentation source = getSourceEnd();
        SequenceMessageEndPresentation target = getTargetEnd();
        return source != null && target != null && source.getLifeline() != null
                && source.getLifeline() == target.getLifeline();
    }

    /** The same as isSelfMessage. */
    default boolean isSelf() {
        return isSelfMessage();
    }

    /** The same as isSelfMessage. */
    default boolean isSelfCall() {
        return isSelfMessage();
    }

    // ----------------------------------------------------------------- the ends

    /** The end the message starts at; null when that is no message end. */
    default SequenceMessageEndPresentation getSourceEnd() {
        return getSourcePresentation() instanceof SequenceMessageEndPresentation
                ? (SequenceMessageEndPresentation) getSourcePresentation() : null;
    }

    /** The end the message ends at; null when that is no message end. */
    default SequenceMessageEndPresentation getTargetEnd() {
        return getTargetPresentation() instanceof SequenceMessageEndPresentation
                ? (SequenceMessageEndPresentation) getTargetPresentation() : null;
    }

    /** The same as getTargetPresentation. */
    default JomtPresentation getEnd() {
        return getTargetPresentation();
    }

    default void setSourceEnd(JomtPresentation end) {
        setSourcePresentation(end);
    }

    default void setTargetEnd(JomtPresentation end) {
        setTargetPresentation(end);
    }

    /** The same as setSourceEndRate. */
    default void setSourceEndRatio(double ratioX, double ratioY) {
        setSourceEndRate(ratioX, ratioY);
    }

    /** The same as setTargetEndRate. */
    default void setTargetEndRatio(double ratioX, double ratioY) {
        setTargetEndRate(ratioX, ratioY);
    }

    /** For a reply: the call it answers, the message that activated its sender; null otherwise. */
    default SequenceMessagePresentation getCallMessage() {
        SequenceMessageEndPresentation source = getSourceEnd();
        return isReply() && source != null ? source.getActivatorMessage() : null;
    }

    /** For a call: the reply its receiver sends; null when there is none. */
    default SequenceMessagePresentation getReplyMessage() {
        SequenceMessageEndPresentation target = getTargetEnd();
        if (target == null || isReply()) {
            return null;
        }
        for (SequenceMessagePresentation message : target.getOutgoingMessages()) {
            if (message.isReply()) {
                return message;
            }
        }
        return null;
    }

    /** The same as getReplyMessage. */
    default SequenceMessagePresentation getReplyPresentation() {
        return getReplyMessage();
    }

    /** The reply of a call, or the call of a reply. */
    default SequenceMessagePresentation getPairedMessage() {
        return isReply() ? getCallMessage() : getReplyMessage();
    }

    /** The messages the receiver sends while it handles this one. */
    default List<SequenceMessagePresentation> getNestedMessages() {
        SequenceMessageEndPresentation target = getTargetEnd();
        return target == null ? new java.util.ArrayList<SequenceMessagePresentation>() : target.getOutgoingMessages();
    }

    /** True when the message is sent from within another activation. */
    default boolean isNested() {
        SequenceMessageEndPresentation source = getSourceEnd();
        return source != null && source.getParentEnd() != null;
    }

    /** True when the message starts where one of the messages ends. */
    default boolean isChainedIn(List<SequenceMessagePresentation> messages) {
        for (SequenceMessagePresentation message : messages) {
            if (message != this && message.getTargetPresentation() == getSourcePresentation()) {
                return true;
            }
        }
        return false;
    }

    /** True when every message of the source end is among the messages, so the end moves with them. */
    default boolean shouldMoveSource(List<?> messages) {
        SequenceMessageEndPresentation source = getSourceEnd();
        return source != null && messages.containsAll(source.getMessages());
    }

    /** True when every message of the target end is among the messages, so the end moves with them. */
    default boolean shouldMoveTarget(List<?> messages) {
        SequenceMessageEndPresentation target = getTargetEnd();
        return target != null && messages.containsAll(target.getMessages());
    }

    /** The execution the message starts, nested in it; null for none. */
    default ExecutionSpecificationPresentation getExecution() {
        for (net.dalvavo.dd.di.DiagramElement element : getOwnedObjects()) {
            if (element instanceof ExecutionSpecificationPresentation) {
                return (ExecutionSpecificationPresentation) element;
            }
        }
        return null;
    }

    /** Ends the message on the execution, which stays on the diagram (a create message's, holding the lifeline it makes). */
    default void addChild(ExecutionSpecificationPresentation execution) {
        setTargetPresentation(execution);
    }

    /** The ends and the labels of the message. */
    default List<Presentation> getAttachedElements() {
        List<Presentation> elements = new java.util.ArrayList<Presentation>(getEnds());
        elements.addAll(getLabels());
        return elements;
    }

    // ----------------------------------------------------------------- points

    /** Where the message runs: the y of its first point. */
    default double getMessageY() {
        List<Point2D2> points = getPoints();
        return points.isEmpty() ? 0 : points.get(0).y;
    }

    /** Moves the message to run at y, keeping its shape. */
    default void setMessageY(double y) {
        double dy = y - getMessageY();
        List<Point2D2> moved = new java.util.ArrayList<Point2D2>();
        for (Point2D2 point : getPoints()) {
            moved.add(new GeomPoint(point.x, point.y + dy));
        }
        setPoints(moved);
    }

    /** The same as getPoints. */
    default List<Point2D2> getEdgePoints() {
        return getPoints();
    }

    /** The points as an array. */
    default net.dalvavo.golf.geom2D.Point2D2[] getMessagePoints() {
        return getPoints().toArray(new net.dalvavo.golf.geom2D.Point2D2[0]);
    }

    /** The same as getMessagePoints. */
    default net.dalvavo.golf.geom2D.Point2D2[] getPointArray() {
        return getMessagePoints();
    }

    /** The first and the last point. */
    default net.dalvavo.golf.geom2D.Point2D2[] getTerminalPoints() {
        return getEndPoints();
    }

    /** Where the message leaves its sender: its first point; null without points. */
    default GeomPoint getAnchorPoint() {
        List<Point2D2> points = getPoints();
        return points.isEmpty() ? null : (GeomPoint) points.get(0);
    }

    /**
     * False: a press on the message's line grabs the message, which the sequence diagram's message
     * mode moves up or down, not a segment of it.
     */
    @Override
    default boolean isSegmentMovable() {
        return false;
    }

    /** Moves the whole message by dx, dy. */
    default void moveBy(double dx, double dy) {
        move(new net.dalvavo.golf.geom2D.Offset(dx, dy));
    }

    /**
     * Runs the message straight across at its y, from the centre of its source end to the centre
     * of its target end; self messages keep their loop.
     */
    default void updatePoints() {
        SequenceMessageEndPresentation source = getSourceEnd();
        SequenceMessageEndPresentation target = getTargetEnd();
        if (source == null || target == null || isSelfMessage()) {
            return;
        }
        // a reply made without points leaves the bottom of the execution it returns from
        double y = getPoints().isEmpty() ? source.getMaxY() : getMessageY();
        List<Point2D2> points = new java.util.ArrayList<Point2D2>();
        points.add(new GeomPoint(source.getCenterX(), y));
        points.add(new GeomPoint(target.getCenterX(), y));
        setPoints(points);
    }

    /** Lays the message and its labels out again. */
    default void refresh() {
        updatePoints();
        updatePath();
    }

    // ----------------------------------------------------------------- labels

    /** The name label; null for none. */
    default LabelPresentation getTextLabel() {
        return getLabel();
    }

    /** The name label, as a list. */
    default List<LabelPresentation> getPrimaryLabels() {
        List<LabelPresentation> labels = new java.util.ArrayList<LabelPresentation>();
        if (getLabel() != null) {
            labels.add(getLabel());
        }
        return labels;
    }

    /** The labels other than the name label. */
    default List<LabelPresentation> getSecondaryLabels() {
        List<LabelPresentation> labels = new java.util.ArrayList<LabelPresentation>(getLabels());
        labels.removeAll(getPrimaryLabels());
        return labels;
    }

    default boolean hasPrimaryLabels() {
        return !getPrimaryLabels().isEmpty();
    }

    default boolean hasSecondaryLabels() {
        return !getSecondaryLabels().isEmpty();
    }

    /** The labels drawn along the arrow: the secondary labels. */
    default List<LabelPresentation> getArrowLabels() {
        return getSecondaryLabels();
    }

    /** The «create» or «destroy» labels of a creating or destroying message; none otherwise. */
    default List<LabelPresentation> getCreateDestroyLabels() {
        return isCreate() || isDestroy() ? getSecondaryLabels() : new java.util.ArrayList<LabelPresentation>();
    }

    /** True when the target end shows a label. */
    default boolean hasEndLabel() {
        SequenceMessageEndPresentation target = getTargetEnd();
        return target != null && target.getEndLabel() != null;
    }

    default boolean isCreateDestroyVisible() {
        return !"false".equals(getStyleMap().get("create.destroy.visibility"));
    }

    // ----------------------------------------------------------------- what is shown

    /** Whether the message's number is shown. */
    default void setShowIndex(boolean show) {
        getStyleMap().put("message.index.visibility", String.valueOf(show));
    }

    /** The same as setParameterVisible. */
    default void setShowParameters(boolean show) {
        setParameterVisible(show);
    }

    /** The same as setParameterTypeVisible. */
    default void setShowParameterTypes(boolean show) {
        setParameterTypeVisible(show);
    }

    /** The same as setReturnValueVisible. */
    default void setShowReturnValue(boolean show) {
        setReturnValueVisible(show);
    }

    /** Whether the message was moved away from its end by the user. */
    default boolean isDetached() {
        return "true".equals(getStyleMap().get("detached"));
    }

    default boolean isStartFixed() {
        return "true".equals(getStyleMap().get("start.fixed"));
    }

    default boolean isEndFixed() {
        return "true".equals(getStyleMap().get("end.fixed"));
    }

    /** Whether the message is drawn at the top of its receiver's activation. */
    default boolean isTopAligned() {
        return !"false".equals(getStyleMap().get("top.aligned"));
    }

    /** Takes over the settings (key and value) for how the message is shown. */
    default void applySetting(java.util.Map<String, String> setting) {
        getStyleMap().putAll(setting);
    }

    /** The same as isLost. */
    default boolean isLostMessage() {
        return isLost();
    }

    /** The same as setParameterVisible. */
    default void setShowArguments(boolean show) {
        setParameterVisible(show);
    }

    default void setShowGuard(boolean show) {
        getStyleMap().put("message.guard.visibility", String.valueOf(show));
    }

    /** The same as setShowIndex. */
    default void setShowMessageNumber(boolean show) {
        setShowIndex(show);
    }

    default void setShowStereotype(boolean show) {
        getStyleMap().put("message.stereotype.visibility", String.valueOf(show));
    }
}
