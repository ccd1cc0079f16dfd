package net.dalvavo.golf.widget;

/**
 * Wraps a presentation for a dialog that edits it.
 */
public interface PresentationWidget {
}
