package net.dalvavo.golf.widget;

/**
 * The window the diagram editors of a project are shown in.
 */
public interface EditorWindow extends Scene {
}
