package app.menu.handlers;

/**
 * The rubber band drawn while an area of a diagram is dragged out: a line through the corners of
 * the area, from the press point around to the point the drag has reached.
 */
public class SelectionBox extends LineShape {
}
