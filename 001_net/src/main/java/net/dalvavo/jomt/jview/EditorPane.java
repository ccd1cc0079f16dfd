package net.dalvavo.jomt.jview;

/**
 * The pane the desktop's editor windows are placed in.
 */
public interface EditorPane {
}
