package net.dalvavo.golf.widget;

/**
 * A mouse cursor the widget factories hand out.
 */
public interface CursorWidget {
}
