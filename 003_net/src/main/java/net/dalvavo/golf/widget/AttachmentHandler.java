package net.dalvavo.golf.widget;

/**
 * Handles what is attached to a node view, such as its menu items.
 */
public interface AttachmentHandler {
}
