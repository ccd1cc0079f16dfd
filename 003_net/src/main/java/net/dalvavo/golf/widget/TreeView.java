package net.dalvavo.golf.widget;

/**
 * A widget that shows model elements as a tree.
 */
public interface TreeView extends Widget {
}
