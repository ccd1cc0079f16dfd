package net.dalvavo.golf.widget;

/**
 * The view a handler works on: the widget whose selection it reads and changes.
 */
public interface View extends Widget {
}
