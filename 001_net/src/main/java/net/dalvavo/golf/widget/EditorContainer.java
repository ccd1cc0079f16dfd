package net.dalvavo.golf.widget;

/**
 * The container that a standalone diagram editor, such as the comparison's diagram panel, is made
 * in; the editor factories take it as the editor's widget context.
 */
public interface EditorContainer extends WidgetContext {
}
