package net.dalvavo.jmodel;

/**
 * A node of an activity diagram.
 */
public interface ActivityNodePresentation extends LabelPresentation, SwimlaneIndependable {

    /** Moves the node by the offset. */
    default void moveBy(net.dalvavo.golf.geom2D.Offset offset) {
        move(offset);
    }

    /** Where the node was placed first (kept to put it back). */
    default void setOrigin(net.dalvavo.golf.geom2D.Point2D2 origin) {
        getStyleMap().put("origin", origin.x + "," + origin.y);
    }

    /** Where the node was before it was moved (kept to put it back). */
    default void setPreviousLocation(net.dalvavo.golf.geom2D.Point2D2 location) {
        getStyleMap().put("previous.location", location.x + "," + location.y);
    }

    /** Shows the node's name label. */
    default void showLabel() {
        setLabelVisible(true);
    }

    /**
     * Moves the node into its partition when it sticks out of it: a partition of the given width
     * (horizontal false) or height (horizontal true) starting at the partition's left or top.
     */
    default void fitInPartition(double width, double height, boolean horizontal) {
        RectPresentation partition = getParent();
        if (!(partition instanceof ActivityPartitionPresentation)) {
            return;
        }
        double x = getX();
        double y = getY();
        if (!horizontal) {
            x = Math.max(partition.getX(), Math.min(x, partition.getX() + width - getWidth()));
        } else {
            y = Math.max(partition.getY(), Math.min(y, partition.getY() + height - getHeight()));
        }
        setLocation(new net.dalvavo.golf.geom2D.GeomPoint(x, y));
    }
}
