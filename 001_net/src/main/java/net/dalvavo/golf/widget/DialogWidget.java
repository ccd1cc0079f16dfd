package net.dalvavo.golf.widget;

/**
 * A dialog window.
 */
public interface DialogWidget extends WindowWidget, InteractiveWidget {
}
