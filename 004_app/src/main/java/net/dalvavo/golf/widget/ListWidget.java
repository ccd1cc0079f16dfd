package net.dalvavo.golf.widget;

/**
 * A list of model elements shown in a view, as the rows of a tree.
 */
public interface ListWidget extends TreeWidget {
}
