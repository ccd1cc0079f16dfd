package net.dalvavo.jomt.jview;

/**
 * Gives the diagram editor the user works in.
 */
public interface EditorViewProvider {

    DiagramView getEditor();
}
