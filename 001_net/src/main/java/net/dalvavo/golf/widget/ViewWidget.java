package net.dalvavo.golf.widget;

/**
 * The widget a view is shown in, such as the tree of a project view or the canvas of a diagram
 * view; the view's peer is bound to it.
 */
public interface ViewWidget extends Widget {
}
