package net.dalvavo.jomt.jview;

/**
 * The content of a table editor.
 */
public interface TableEditorContent {

    /** The holder of the table component. */
    Object getComponentHolder();
}
