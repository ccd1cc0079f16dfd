package net.dalvavo.golf.widget;

/**
 * Presents a model element, for example by its icon.
 */
public interface PresenterWidget {
}
