package app.menu.handlers;

/**
 * A diagram item placed at a position of its own, such as a label, rather than at the location
 * of the presentation it belongs to.
 */
public class PositionedItem extends DiagramItem {
    /** Where the item is drawn, in diagram coordinates. */
    public double posX;
    public double posY;
}
