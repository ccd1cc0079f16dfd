package net.dalvavo.golf.widget;

/**
 * The widget whose selection a view adapter reports.
 */
public interface SelectionWidget {
}
