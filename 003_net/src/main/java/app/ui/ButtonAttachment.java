package app.ui;

/**
 * An attachment shown as a button; a node view gives it a menu item and a handler.
 */
public class ButtonAttachment extends Attachment {
}
