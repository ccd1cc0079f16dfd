package net.dalvavo.golf.widget;

/**
 * A widget that shows a diagram.
 */
public interface DiagramViewer extends Widget {
}
