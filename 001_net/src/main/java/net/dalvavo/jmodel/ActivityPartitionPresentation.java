package net.dalvavo.jmodel;

import java.util.List;

import net.dalvavo.golf.geom2D.GeomPoint;
import net.dalvavo.golf.geom2D.Offset;

import org.eclipse.uml2.uml.ActivityPartition;

/**
 * A swimlane of an activity diagram. Lanes side by side form a chain (previous and next). A lane
 * runs down the diagram unless it is horizontal; its length is its extent along that direction
 * and its span the extent across it. The name is shown in a header band at its start.
 */
public interface ActivityPartitionPresentation extends LabelPresentation {

    /** The smallest span or length of a lane besides its header. */
    double MIN_LANE_SIZE = 20.0;

    ActivityPartitionPresentation getNext();

    void setNext(ActivityPartitionPresentation next);

    ActivityPartitionPresentation getPrevious();

    void setPrevious(ActivityPartitionPresentation previous);

    /** The same as getNext. */
    default ActivityPartitionPresentation getNextPartition() {
        return getNext();
    }

    /** The lane beside this one: the next, else the previous; null for a lone lane. */
    default ActivityPartitionPresentation getLinkedPartition() {
        return getNext() != null ? getNext() : getPrevious();
    }

    /** Puts the lane into the chain right after this one. */
    default void attachAfter(ActivityPartitionPresentation lane) {
        ActivityPartitionPresentation next = getNext();
        lane.setPrevious(this);
        lane.setNext(next);
        if (next != null) {
            next.setPrevious(lane);
        }
        setNext(lane);
    }

    /** Puts the lane into the chain right before this one. */
    default void attachBefore(ActivityPartitionPresentation lane) {
        ActivityPartitionPresentation previous = getPrevious();
        lane.setNext(this);
        lane.setPrevious(previous);
        if (previous != null) {
            previous.setNext(lane);
        }
        setPrevious(lane);
    }

    /** The same as attachAfter. */
    default void insertAfter(ActivityPartitionPresentation lane) {
        attachAfter(lane);
    }

    /** The same as attachBefore. */
    default void insertBefore(ActivityPartitionPresentation lane) {
        attachBefore(lane);
    }

    /**
     * Moves lanes of the chain by the offset: this one when self is true, the lanes after it when
     * forward, the lanes before it when backward.
     */
    default void moveChain(Offset offset, boolean self, boolean forward, boolean backward) {
        if (self) {
            move(offset);
        }
        if (forward) {
            for (ActivityPartitionPresentation lane = getNext(); lane != null && lane != this; lane = lane.getNext()) {
                lane.move(offset);
            }
        }
        if (backward) {
            for (ActivityPartitionPresentation lane = getPrevious(); lane != null && lane != this; lane = lane.getPrevious()) {
                lane.move(offset);
            }
        }
    }

    /**
     * Moves this lane by the offset, a locked lane only when force is true; the lanes after it
     * too when forward, the lanes before it when backward.
     */
    default void move(Offset offset, boolean forward, boolean backward, boolean force) {
        if (force || !isLocked()) {
            move(offset);
        }
        moveChain(offset, false, forward, backward);
    }

    /** The UML partition shown; null when there is none. */
    default ActivityPartition getPartition() {
        return getModel() instanceof ActivityPartition ? (ActivityPartition) getModel() : null;
    }

    /** The same as getPartition. */
    default ActivityPartition getPartitionModel() {
        return getPartition();
    }

    default boolean isHorizontal() {
        return "true".equals(getStyleMap().get("horizontal"));
    }

    default void setHorizontal(boolean horizontal) {
        getStyleMap().put("horizontal", String.valueOf(horizontal));
    }

    /** Whether the lane keeps its place when the lanes are laid out. */
    default boolean isLocked() {
        return "true".equals(getStyleMap().get("locked"));
    }

    /** The extent along the lane: its height, or its width when horizontal. */
    default double getLength() {
        return isHorizontal() ? getWidth() : getHeight();
    }

    default void setLength(double length) {
        if (isHorizontal()) {
            setWidth(length);
        } else {
            setHeight(length);
        }
    }

    /** The extent across the lane: its width, or its height when horizontal. */
    default double getSpan() {
        return isHorizontal() ? getHeight() : getWidth();
    }

    default void setSpan(double span) {
        if (isHorizontal()) {
            setHeight(span);
        } else {
            setWidth(span);
        }
    }

    /** The same as setSpan. */
    default void setLaneSize(double size) {
        setSpan(size);
    }

    /** The same as getSpan. */
    default double getLaneHeight() {
        return getSpan();
    }

    /** The same as getSpan. */
    default double getThickness() {
        return getSpan();
    }

    /**
     * The same as getHeaderSize: the lanes of one axis start one unit before the origin, so the
     * lanes across them leave their header column free.
     */
    default double getUnit() {
        return getHeaderSize();
    }

    /** The same as getSpan. */
    default double getExtent() {
        return getSpan();
    }

    /** The same as getWidth. */
    default double getBoundsWidth() {
        return getWidth();
    }

    /** The same as getHeight. */
    default double getBoundsHeight() {
        return getHeight();
    }

    /** The same as getHeight. */
    default double getPartitionHeight() {
        return getHeight();
    }

    /** Makes the lane the given height. */
    default void resizeHeight(double height) {
        setHeight(height);
    }

    /** The depth of the header band that shows the name. */
    default double getHeaderSize() {
        return getRowHeight() + getTopMargin();
    }

    /** The same as getHeaderSize. */
    default double getHeaderWidth() {
        return getHeaderSize();
    }

    /** The same as getHeaderSize. */
    default double getNameBlockHeight() {
        return getHeaderSize();
    }

    /** The smallest length of the lane: its header and a minimal body. */
    default double getMinimumSize() {
        return getHeaderSize() + MIN_LANE_SIZE;
    }

    /** The same as getMaxX. */
    default double getEndX() {
        return getMaxX();
    }

    /** The same as getMaxY. */
    default double getEndY() {
        return getMaxY();
    }

    /** The same as getMaxX. */
    default double getRightEdge() {
        return getMaxX();
    }

    /** The same as getMaxY. */
    default double getBottomEdge() {
        return getMaxY();
    }

    /** The presentations placed in the lane. */
    default List<Presentation> getContents() {
        return getChildren();
    }

    /** Moves the lane's top-left corner to the point. */
    default void setAnchorPoint(java.awt.geom.Point2D point) {
        setLocation(new GeomPoint(point));
    }

    /** The length the lane had when it was made (kept to restore it). */
    default void setInitialLength(double length) {
        getStyleMap().put("initial.length", String.valueOf(length));
    }
}
