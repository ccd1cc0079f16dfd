package net.dalvavo.jomt.jview;

/**
 * The component an editor window shows, e.g. a diagram canvas or a table.
 */
public interface EditorComponent {
}
