package app.ui;

/**
 * Something that takes part in a selection of several items, such as the holder of a menu or
 * label widget.
 */
public interface MultiSelectable {
}
