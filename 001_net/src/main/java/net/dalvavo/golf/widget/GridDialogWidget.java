package net.dalvavo.golf.widget;

/**
 * A dialog that edits a grid of values.
 */
public interface GridDialogWidget extends DialogWidget {
}
