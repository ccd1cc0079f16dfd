package net.dalvavo.golf.widget;

/**
 * A widget that shows text.
 */
public interface TextWidget extends Widget {
}
