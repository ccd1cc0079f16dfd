package net.dalvavo.jmodel;

/**
 * A pin: a small square on the border of an action.
 */
public interface PinPresentation extends ObjectNodePresentation {

    default boolean isValueVisible() {
        return !"false".equals(getStyleMap().get("value.visibility"));
    }

    default void setValueVisible(boolean value) {
        getStyleMap().put("value.visibility", String.valueOf(value));
    }

    default void setConstraintVisibility(String visibility) {
        getStyleMap().put("constraint.visibility", visibility);
    }

    /** Sets the text of the pin's label. */
    default void setText(String text) {
        setLabel(text);
    }

    /** The first label nested in the pin; null for none. */
    default LabelPresentation getNameLabel() {
        for (Presentation child : getChildren()) {
            if (child instanceof LabelPresentation) {
                return (LabelPresentation) child;
            }
        }
        return null;
    }

    /** The side of its action the pin sits on: 0 top, 1 right, 2 bottom, 3 left. */
    default int getPlacement() {
        RectPresentation owner = getParent();
        if (owner == null) {
            return 0;
        }
        double left = Math.abs(getCenterX() - owner.getMinX());
        double right = Math.abs(getCenterX() - owner.getMaxX());
        double top = Math.abs(getCenterY() - owner.getMinY());
        double bottom = Math.abs(getCenterY() - owner.getMaxY());
        double min = Math.min(Math.min(left, right), Math.min(top, bottom));
        return min == top ? 0 : min == right ? 1 : min == bottom ? 2 : 3;
    }

    /** The point on the border of the container nearest to the point: where the pin's centre goes. */
    default net.dalvavo.golf.geom2D.Point2D2 computeAnchor(net.dalvavo.golf.geom2D.Point2D2 point, RectPresentation container) {
        double x = Math.max(container.getMinX(), Math.min(point.x, container.getMaxX()));
        double y = Math.max(container.getMinY(), Math.min(point.y, container.getMaxY()));
        double left = x - container.getMinX();
        double right = container.getMaxX() - x;
        double top = y - container.getMinY();
        double bottom = container.getMaxY() - y;
        double min = Math.min(Math.min(left, right), Math.min(top, bottom));
        if (min == left) {
            x = container.getMinX();
        } else if (min == right) {
            x = container.getMaxX();
        } else if (min == top) {
            y = container.getMinY();
        } else {
            y = container.getMaxY();
        }
        return new net.dalvavo.golf.geom2D.Point2D2(x, y);
    }

    /** The top-left corner that puts the pin's centre on the container's border nearest to the point. */
    default net.dalvavo.golf.geom2D.GeomPoint computeLocation(net.dalvavo.golf.geom2D.Point2D2 point, RectPresentation container) {
        net.dalvavo.golf.geom2D.Point2D2 anchor = computeAnchor(point, container);
        return new net.dalvavo.golf.geom2D.GeomPoint(anchor.x - getWidth() / 2, anchor.y - getHeight() / 2);
    }
}
