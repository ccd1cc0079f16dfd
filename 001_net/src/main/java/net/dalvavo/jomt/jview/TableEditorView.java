package net.dalvavo.jomt.jview;

/**
 * An editor tab showing a diagram as a table, as the printing code sees it.
 */
public interface TableEditorView extends EditorTab {

    /** The view mode of a hidden editor made to print the table. */
    int PRINT_VIEW = 1;

    /** Puts the editor into the view mode, such as PRINT_VIEW. */
    void setViewMode(int mode);
}
