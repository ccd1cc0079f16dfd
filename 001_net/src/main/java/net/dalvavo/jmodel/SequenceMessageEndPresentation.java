package net.dalvavo.jmodel;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.dalvavo.golf.geom2D.GeomPoint;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.golf.geom2D.Offset;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Message;
import org.eclipse.uml2.uml.MessageSort;

/**
 * The end of a message on a lifeline, drawn as an activation box: the time the participant is
 * busy with the message that started it (its activator message). Ends nest: an end started while
 * another is active lies in it. Messages are the lines that start or end at an end.
 */
public interface SequenceMessageEndPresentation extends PresentationContainer {

    /** The margin kept below the last message of an activation. */
    double BOTTOM_MARGIN = 10.0;

    double getMessageY();

    /** True while the end is focused (selected on its own) in the editor. */
    boolean isFocused();

    // ----------------------------------------------------------------- messages

    /** The messages that start or end at the end. */
    default List<SequenceMessagePresentation> getMessages() {
        List<SequenceMessagePresentation> messages = new ArrayList<SequenceMessagePresentation>();
        for (BinaryRelationPresentation relation : getAttachedRelations()) {
            if (relation instanceof SequenceMessagePresentation) {
                messages.add((SequenceMessagePresentation) relation);
            }
        }
        messages.sort(Comparator.comparingDouble(SequenceMessagePresentation::getMessageY));
        return messages;
    }

    /** The same as getMessages. */
    default List<SequenceMessagePresentation> getConnectedMessages() {
        return getMessages();
    }

    /** The same as getMessages. */
    default List<SequenceMessagePresentation> getAttachedMessages() {
        return getMessages();
    }

    /** The messages that end at the end, from top to bottom. */
    default List<SequenceMessagePresentation> getIncomingMessages() {
        List<SequenceMessagePresentation> incoming = new ArrayList<SequenceMessagePresentation>();
        for (SequenceMessagePresentation message : getMessages()) {
            if (message.getTargetPresentation() == this) {
                incoming.add(message);
            }
        }
        return incoming;
    }

    /** The messages that start at the end, from top to bottom. */
    default List<SequenceMessagePresentation> getOutgoingMessages() {
        List<SequenceMessagePresentation> outgoing = new ArrayList<SequenceMessagePresentation>();
        for (SequenceMessagePresentation message : getMessages()) {
            if (message.getSourcePresentation() == this) {
                outgoing.add(message);
            }
        }
        return outgoing;
    }

    /** The messages that start at the ends nested in this one. */
    default List<SequenceMessagePresentation> getChildMessages() {
        List<SequenceMessagePresentation> messages = new ArrayList<SequenceMessagePresentation>();
        for (SequenceMessageEndPresentation child : getChildEnds()) {
            messages.addAll(child.getOutgoingMessages());
        }
        return messages;
    }

    /** The message that started the activation: the first that ends at it; null for none. */
    default SequenceMessagePresentation getActivatorMessage() {
        List<SequenceMessagePresentation> incoming = getIncomingMessages();
        return incoming.isEmpty() ? null : incoming.get(0);
    }

    /** The same as getActivatorMessage. */
    default SequenceMessagePresentation getStartMessage() {
        return getActivatorMessage();
    }

    /** The same as getActivatorMessage. */
    default SequenceMessagePresentation getOriginMessage() {
        return getActivatorMessage();
    }

    /** The same as getActivatorMessage. */
    default SequenceMessagePresentation getOwnerMessage() {
        return getActivatorMessage();
    }

    /** The message the end belongs to: its activator message, else the first it sends; null for none. */
    default SequenceMessagePresentation getMessage() {
        SequenceMessagePresentation activator = getActivatorMessage();
        if (activator != null) {
            return activator;
        }
        List<SequenceMessagePresentation> outgoing = getOutgoingMessages();
        return outgoing.isEmpty() ? null : outgoing.get(0);
    }

    /** The same as getMessage. */
    default SequenceMessagePresentation getMessagePresentation() {
        return getMessage();
    }

    /** The first message the end sends; null for none. */
    default SequenceMessagePresentation getFirstMessage() {
        List<SequenceMessagePresentation> outgoing = getOutgoingMessages();
        return outgoing.isEmpty() ? null : outgoing.get(0);
    }

    /** The message the end sends that destroys its receiver; null for none. */
    default SequenceMessagePresentation getDestroyMessage() {
        for (SequenceMessagePresentation message : getOutgoingMessages()) {
            Message model = message.getMessage();
            if (model != null && model.getMessageSort() == MessageSort.DELETE_MESSAGE_LITERAL) {
                return message;
            }
        }
        return null;
    }

    /** The ends of the reply messages the end sends. */
    default List<SequenceMessageEndPresentation> getReturnMessageEnds() {
        List<SequenceMessageEndPresentation> ends = new ArrayList<SequenceMessageEndPresentation>();
        for (SequenceMessagePresentation message : getOutgoingMessages()) {
            Message model = message.getMessage();
            if (model != null && model.getMessageSort() == MessageSort.REPLY_LITERAL
                    && message.getTargetPresentation() instanceof SequenceMessageEndPresentation) {
                ends.add((SequenceMessageEndPresentation) message.getTargetPresentation());
            }
        }
        return ends;
    }

    /** The message that started the activation; the same as getActivatorMessage. */
    default SequenceMessagePresentation getActivator() {
        return getActivatorMessage();
    }

    /** The end at the other side of the end's message; null for none. */
    default SequenceMessageEndPresentation getOpposite() {
        SequenceMessagePresentation message = getMessage();
        if (message == null) {
            return null;
        }
        JomtPresentation other = message.getSourcePresentation() == this ? message.getTargetPresentation()
                : message.getSourcePresentation();
        return other instanceof SequenceMessageEndPresentation ? (SequenceMessageEndPresentation) other : null;
    }

    /** The same as getOpposite. */
    default SequenceMessageEndPresentation getOppositeEnd() {
        return getOpposite();
    }

    /** The ends at the other side of the end's messages. */
    default List<SequenceMessageEndPresentation> getLinkedEnds() {
        List<SequenceMessageEndPresentation> ends = new ArrayList<SequenceMessageEndPresentation>();
        for (SequenceMessagePresentation message : getMessages()) {
            JomtPresentation other = message.getSourcePresentation() == this ? message.getTargetPresentation()
                    : message.getSourcePresentation();
            if (other instanceof SequenceMessageEndPresentation && !ends.contains(other)) {
                ends.add((SequenceMessageEndPresentation) other);
            }
        }
        return ends;
    }

    /** The same as getLinkedEnds. */
    default List<SequenceMessageEndPresentation> getRelatedEnds() {
        return getLinkedEnds();
    }

    /** The linked ends below the end (toLower) or above it. */
    default List<SequenceMessageEndPresentation> getRelatedEnds(boolean toLower) {
        List<SequenceMessageEndPresentation> ends = new ArrayList<SequenceMessageEndPresentation>();
        for (SequenceMessageEndPresentation end : getLinkedEnds()) {
            if (toLower ? end.getY() >= getY() : end.getY() <= getY()) {
                ends.add(end);
            }
        }
        return ends;
    }

    /** The labels of the end's messages. */
    default List<LabelPresentation> getLinkedLabels() {
        List<LabelPresentation> labels = new ArrayList<LabelPresentation>();
        for (SequenceMessagePresentation message : getMessages()) {
            labels.addAll(message.getLabels());
        }
        return labels;
    }

    /** The end's messages and the ends nested in it. */
    default List<Presentation> getRelatedPresentations() {
        List<Presentation> related = new ArrayList<Presentation>(getMessages());
        related.addAll(getChildEnds());
        return related;
    }

    /** True when the activator message creates the participant. */
    default boolean isCreated() {
        SequenceMessagePresentation activator = getActivatorMessage();
        Message model = activator == null ? null : activator.getMessage();
        return model != null && model.getMessageSort() == MessageSort.CREATE_MESSAGE_LITERAL;
    }

    /** True for the end a message starts from: it has no activator message. */
    default boolean isStart() {
        return getActivatorMessage() == null;
    }

    /** True for the end a message ends at. */
    default boolean isEnd() {
        return !isStart();
    }

    /** True for an activation started by a message. */
    default boolean isExecution() {
        return getActivatorMessage() != null;
    }

    // ----------------------------------------------------------------- nesting

    /** The ends nested directly in this one, from top to bottom. */
    default List<SequenceMessageEndPresentation> getChildEnds() {
        List<SequenceMessageEndPresentation> ends = new ArrayList<SequenceMessageEndPresentation>();
        for (Presentation child : getChildren()) {
            if (child instanceof SequenceMessageEndPresentation) {
                ends.add((SequenceMessageEndPresentation) child);
            }
        }
        ends.sort(Comparator.comparingDouble(SequenceMessageEndPresentation::getY));
        return ends;
    }

    /** The same as getChildEnds. */
    default List<SequenceMessageEndPresentation> getChildActivations() {
        return getChildEnds();
    }

    /** The same as getChildEnds. */
    default List<SequenceMessageEndPresentation> getNestedActivations() {
        return getChildEnds();
    }

    /** The same as getChildEnds. */
    default List<SequenceMessageEndPresentation> getNestedEnds() {
        return getChildEnds();
    }

    /** The same as getChildEnds. */
    default List<SequenceMessageEndPresentation> getInnerEnds() {
        return getChildEnds();
    }

    /** The same as getChildEnds. */
    default List<SequenceMessageEndPresentation> getNestedMessageEnds() {
        return getChildEnds();
    }

    /** The same as getChildEnds. */
    default List<SequenceMessageEndPresentation> getActivationEnds() {
        return getChildEnds();
    }

    /** The same as getChildEnds. */
    default List<SequenceMessageEndPresentation> getAttachedEnds() {
        return getChildEnds();
    }

    /** Every end nested in this one, at any depth. */
    default List<SequenceMessageEndPresentation> getDescendantEnds() {
        List<SequenceMessageEndPresentation> ends = new ArrayList<SequenceMessageEndPresentation>();
        for (SequenceMessageEndPresentation child : getChildEnds()) {
            ends.add(child);
            ends.addAll(child.getDescendantEnds());
        }
        return ends;
    }

    /** The same as getDescendantEnds: the ends that move when this one moves. */
    default List<SequenceMessageEndPresentation> getShiftedEnds() {
        return getDescendantEnds();
    }

    /** True when the end is nested in this one, at any depth. */
    default boolean containsEnd(SequenceMessageEndPresentation end) {
        return getDescendantEnds().contains(end);
    }

    /** The same as containsEnd. */
    default boolean isAncestorOf(SequenceMessageEndPresentation end) {
        return containsEnd(end);
    }

    /** The end this one is nested in; null when it lies directly on its lifeline. */
    default SequenceMessageEndPresentation getParentEnd() {
        return getParent() instanceof SequenceMessageEndPresentation ? (SequenceMessageEndPresentation) getParent() : null;
    }

    /** The ends this one is nested in, the nearest first. */
    default List<SequenceMessageEndPresentation> getParentActivations() {
        return getAncestorEnds(false);
    }

    /** The ends this one is nested in, the nearest first; with this one first when includeSelf. */
    default List<SequenceMessageEndPresentation> getAncestorEnds(boolean includeSelf) {
        List<SequenceMessageEndPresentation> ends = new ArrayList<SequenceMessageEndPresentation>();
        if (includeSelf) {
            ends.add(this);
        }
        for (SequenceMessageEndPresentation parent = getParentEnd(); parent != null; parent = parent.getParentEnd()) {
            ends.add(parent);
        }
        return ends;
    }

    /** The outermost end this one is nested in; itself when it lies on its lifeline. */
    default SequenceMessageEndPresentation getBaseEnd() {
        List<SequenceMessageEndPresentation> ancestors = getAncestorEnds(true);
        return ancestors.get(ancestors.size() - 1);
    }

    /** The number of nesting levels from the end down to the other one; 0 when it is not nested in this one. */
    default int countLevelsTo(SequenceMessageEndPresentation end) {
        int levels = 0;
        for (SequenceMessageEndPresentation e = end; e != null && e != this; e = e.getParentEnd()) {
            levels++;
        }
        return containsEnd(end) ? levels : 0;
    }

    /** The number of ends on the same level from this one down to the other one. */
    default int countStepsTo(SequenceMessageEndPresentation end) {
        List<SequenceMessageEndPresentation> siblings = getSiblingEnds();
        int from = siblings.indexOf(this);
        int to = siblings.indexOf(end);
        return from < 0 || to < 0 ? 0 : Math.abs(to - from);
    }

    /** The ends on the same level as this one (on the same lifeline or in the same end), from top to bottom. */
    default List<SequenceMessageEndPresentation> getSiblingEnds() {
        List<SequenceMessageEndPresentation> siblings = new ArrayList<SequenceMessageEndPresentation>();
        RectPresentation parent = getParent();
        if (parent == null) {
            siblings.add(this);
            return siblings;
        }
        for (Presentation child : parent.getChildren()) {
            if (child instanceof SequenceMessageEndPresentation) {
                siblings.add((SequenceMessageEndPresentation) child);
            }
        }
        siblings.sort(Comparator.comparingDouble(SequenceMessageEndPresentation::getY));
        return siblings;
    }

    /** The ends on the same level below this one. */
    default List<SequenceMessageEndPresentation> getNextEnds() {
        List<SequenceMessageEndPresentation> siblings = getSiblingEnds();
        int index = siblings.indexOf(this);
        return new ArrayList<SequenceMessageEndPresentation>(siblings.subList(index + 1, siblings.size()));
    }

    /** The same as getNextEnds. */
    default List<SequenceMessageEndPresentation> getNextActivations() {
        return getNextEnds();
    }

    /** The same as getNextEnds. */
    default List<SequenceMessageEndPresentation> getSuccessors() {
        return getNextEnds();
    }

    /** The ends on the same level above this one, the nearest last. */
    default List<SequenceMessageEndPresentation> getPreviousEnds() {
        List<SequenceMessageEndPresentation> siblings = getSiblingEnds();
        int index = siblings.indexOf(this);
        return new ArrayList<SequenceMessageEndPresentation>(siblings.subList(0, Math.max(index, 0)));
    }

    /** The same as getPreviousEnds. */
    default List<SequenceMessageEndPresentation> getPredecessors() {
        return getPreviousEnds();
    }

    /** The lifeline the end lies on; null when it lies on none. */
    default LifelinePresentation getLifeline() {
        for (RectPresentation parent = getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof LifelinePresentation) {
                return (LifelinePresentation) parent;
            }
        }
        return null;
    }

    /** The same as getLifeline. */
    default LifelinePresentation getLifelinePresentation() {
        return getLifeline();
    }

    /** The presentation the end is attached to: its lifeline, an end, an interaction use; null for none. */
    default LabelPresentation getAttached() {
        return getParent() instanceof LabelPresentation ? (LabelPresentation) getParent() : null;
    }

    /** The same as getAttached. */
    default LabelPresentation getAttachedPresentation() {
        return getAttached();
    }

    /** The lifeline the end lies on; null when it lies on none. */
    @Override
    default LabelPresentation getOwner() {
        return getLifeline();
    }

    /** True when the end is attached to a presentation. */
    default boolean isAttached() {
        return getAttached() != null;
    }

    /** Attaches the end to the container. */
    default void attachTo(PresentationContainer container) {
        setParent(container);
    }

    /** Puts the destruction mark at the bottom of the end. */
    default void attachDestruction(SequenceDestructionPresentation destruction) {
        destruction.setParent(this);
        destruction.setLocation(new GeomPoint(getCenterX() - destruction.getWidth() / 2, getMaxY()));
    }

    /** Adds the lifeline the end lies on to the list and gives the list back. */
    default <T> List<T> collectLifelines(List<T> lifelines) {
        LifelinePresentation lifeline = getLifeline();
        if (lifeline != null && !lifelines.contains(lifeline)) {
            @SuppressWarnings("unchecked")
            T element = (T) lifeline;
            lifelines.add(element);
        }
        return lifelines;
    }

    /** The same as collectLifelines: the lifelines the end covers. */
    default <T> List<T> collectCovered(List<T> covered) {
        return collectLifelines(covered);
    }

    // ----------------------------------------------------------------- labels

    /** The label shown at the end: the first label nested in it; null for none. */
    default LabelPresentation getEndLabel() {
        for (Presentation child : getChildren()) {
            if (child instanceof LabelPresentation && !(child instanceof SequenceMessageEndPresentation)) {
                return (LabelPresentation) child;
            }
        }
        return null;
    }

    /** The same as getEndLabel. */
    default LabelPresentation getLabelPresentation() {
        return getEndLabel();
    }

    /** Where the label of the end starts: right of the end. */
    default double getLabelX() {
        return getMaxX();
    }

    /** The model element of the end (its fragment). */
    default EObject getFragment() {
        return getModel();
    }

    // ----------------------------------------------------------------- geometry

    /** Where messages meet the end horizontally: its centre. */
    default double getAnchorX() {
        return getCenterX();
    }

    /** Where the activator message meets the end: its top. */
    default double getAnchorY() {
        return getY();
    }

    /** The same as getY. */
    default double getPositionY() {
        return getY();
    }

    /** Where the top of the end belongs: at its activator message, else where it is. */
    default double getExpectedTop() {
        SequenceMessagePresentation activator = getActivatorMessage();
        return activator != null ? activator.getMessageY() : getY();
    }

    /** Where the bottom of the end belongs: below its last message and its nested ends. */
    default double getExpectedBottom() {
        double bottom = getExpectedTop();
        for (SequenceMessagePresentation message : getMessages()) {
            if (message != getActivatorMessage()) {
                bottom = Math.max(bottom, message.getMessageY() + BOTTOM_MARGIN);
            }
        }
        for (SequenceMessageEndPresentation child : getChildEnds()) {
            bottom = Math.max(bottom, child.getMaxY() + BOTTOM_MARGIN);
        }
        return Math.max(bottom, getExpectedTop() + BOTTOM_MARGIN);
    }

    /** The highest the top may be dragged: the top of the end it is nested in. */
    default double getTopMinY() {
        SequenceMessageEndPresentation parent = getParentEnd();
        return parent != null ? parent.getY() : -Double.MAX_VALUE;
    }

    /** The lowest the top may be dragged: above the first nested end, else above the bottom. */
    default double getTopMaxY() {
        List<SequenceMessageEndPresentation> children = getChildEnds();
        return children.isEmpty() ? getMaxY() - BOTTOM_MARGIN : children.get(0).getY();
    }

    /** The highest the bottom may be dragged: below the nested ends and the messages. */
    default double getBottomMinY() {
        return getExpectedBottom();
    }

    /** The lowest the bottom may be dragged: the bottom of the end it is nested in. */
    default double getBottomMaxY() {
        SequenceMessageEndPresentation parent = getParentEnd();
        return parent != null ? parent.getMaxY() : Double.MAX_VALUE;
    }

    /** The highest point of the given messages below the end; no limit when none is below. */
    default double getMaxLimit(List<SequenceMessagePresentation> messages) {
        double limit = Double.MAX_VALUE;
        for (SequenceMessagePresentation message : messages) {
            if (!getMessages().contains(message) && message.getMessageY() > getMaxY()) {
                limit = Math.min(limit, message.getMessageY());
            }
        }
        return limit;
    }

    /** The lowest point of the given messages above the end; no limit when none is above. */
    default double getMinLimit(List<SequenceMessagePresentation> messages) {
        double limit = -Double.MAX_VALUE;
        for (SequenceMessagePresentation message : messages) {
            if (!getMessages().contains(message) && message.getMessageY() < getY()) {
                limit = Math.max(limit, message.getMessageY());
            }
        }
        return limit;
    }

    /** Whether the end keeps its place when the diagram is laid out. */
    default boolean isFixed() {
        return "true".equals(getStyleMap().get("fixed"));
    }

    /** Whether the top keeps its place when the activator message moves. */
    default boolean isTopFixed() {
        return "true".equals(getStyleMap().get("top.fixed"));
    }

    default boolean isResizable() {
        return !isFixed();
    }

    /** True when a message may start at the end: it lies on a lifeline. */
    default boolean isStartable() {
        return getLifeline() != null;
    }

    /** The same as isStartable. */
    default boolean canStartMessage() {
        return isStartable();
    }

    /** Whether the height follows the messages (see relocate). */
    default void setAutoResize(boolean autoResize) {
        getStyleMap().put("auto.resize", String.valueOf(autoResize));
    }

    default void setVisible(boolean visible) {
        getStyleMap().put("visible", String.valueOf(visible));
    }

    /** Moves the bottom to y. */
    default void setEndY(double y) {
        setHeight(Math.max(0, y - getY()));
    }

    /** The same as setEndY. */
    default void setLowerY(double y) {
        setEndY(y);
    }

    /** Moves the top to y, keeping the bottom. */
    default void setStartY(double y) {
        double bottom = getMaxY();
        setLocation(new GeomPoint(getX(), y));
        setHeight(Math.max(0, bottom - y));
    }

    /** The same as setStartY. */
    default void setUpperY(double y) {
        setStartY(y);
    }

    /** Makes the end longer by dy. */
    default void extend(double dy) {
        setHeight(Math.max(0, getHeight() + dy));
    }

    /** Makes the end reach at least its expected bottom. */
    default void extendHeight() {
        setEndY(Math.max(getMaxY(), getExpectedBottom()));
    }

    /** Puts the top at the activator message and the bottom at the expected bottom. */
    @Override
    default void layout() {
        if (isFixed()) {
            return;
        }
        double top = isTopFixed() ? getY() : getExpectedTop();
        double bottom = getExpectedBottom();
        setLocation(new GeomPoint(getX(), top));
        setHeight(Math.max(0, bottom - top));
    }

    /** The same as layout. */
    default void relocate() {
        layout();
    }

    /** The same as layout. */
    default void updateLocation() {
        layout();
    }

    /** The same as layout. */
    default void updateLayout() {
        layout();
    }

    /** The same as layout. */
    default void updateState() {
        layout();
    }

    /** Moves the messages' ends at the end to its top (the activator) and keeps them on it. */
    default void adjustMessages() {
        SequenceMessagePresentation activator = getActivatorMessage();
        if (activator != null) {
            activator.setMessageY(getY());
        }
    }

    /** Centres the end on its lifeline, shifted right by its nesting level. */
    default void adjustPosition() {
        LifelinePresentation lifeline = getLifeline();
        if (lifeline == null) {
            return;
        }
        double x = lifeline.getCenterX() - getWidth() / 2 + getAncestorEnds(false).size() * getWidth() / 2;
        setLocation(new GeomPoint(x, getY()));
    }

    // ----------------------------------------------------------------- moving

    /** Moves the end and the ends nested in it. */
    default void moveBy(Offset offset) {
        move(offset);
        for (SequenceMessageEndPresentation child : getChildEnds()) {
            child.moveBy(offset);
        }
    }

    /** The same as moveBy. */
    default void shiftBy(Offset offset) {
        moveBy(offset);
    }

    /** Moves the end only (withNested false) or with its nested ends. */
    default void moveOnly(Offset offset, boolean withNested) {
        if (withNested) {
            moveBy(offset);
        } else {
            move(offset);
        }
    }

    /** The same as moveOnly. */
    default void shift(Offset offset, boolean withNested) {
        moveOnly(offset, withNested);
    }

    /** Moves the end and its nested ends down by dy. */
    default void shiftY(double dy) {
        moveBy(new Offset(0, dy));
    }

    /** Moves the end, its nested ends and the ends of its messages at it. */
    default void moveWithMessages(Offset offset) {
        moveBy(offset);
        for (SequenceMessagePresentation message : getMessages()) {
            List<Point2D2> points = new ArrayList<Point2D2>(message.getPoints());
            if (points.isEmpty()) {
                continue;
            }
            int index = message.getSourcePresentation() == this ? 0 : points.size() - 1;
            Point2D2 point = points.get(index);
            points.set(index, new GeomPoint(point.x + offset.getX(), point.y + offset.getY()));
            message.setPoints(points);
        }
    }

    /** Moves each of the ends (with their nested ends) by the offset. */
    default void moveEnds(Offset offset, List<SequenceMessageEndPresentation> ends) {
        for (SequenceMessageEndPresentation end : ends) {
            end.moveBy(offset);
        }
    }

    /** Moves the end with its nested ends, and each of the other ends with theirs. */
    default void moveTogether(Offset offset, List<SequenceMessageEndPresentation> ends) {
        moveBy(offset);
        for (SequenceMessageEndPresentation end : ends) {
            if (end != this) {
                end.moveBy(offset);
            }
        }
    }

    /** The same as moveTogether. */
    default void moveWithEnds(Offset offset, List<SequenceMessageEndPresentation> ends) {
        moveTogether(offset, ends);
    }

    /** The lifeline the end lies on; null when it lies on none. */
    @Override
    LabelPresentation getParentPresentation();

    /** The same as getParentPresentation. */
    @Override
    default LabelPresentation getOwnerPresentation() {
        return getParentPresentation();
    }
}
