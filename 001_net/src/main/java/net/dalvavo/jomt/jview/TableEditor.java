package net.dalvavo.jomt.jview;

import app.ui.EditorContent;

import net.dalvavo.dd.di.Diagram;

/**
 * An editor showing a table diagram. Its content is a TableEditorContent holding the table.
 */
public interface TableEditor extends TableEditorView, Editor {

    /** The mode a table editor starts in. */
    int DEFAULT_MODE = 0;

    /** The mode of a hidden editor made to print the table. */
    int MODE_PRINT = 1;

    /** The table; a table editor always has one. */
    @Override
    EditorContent getContent();

    /** What the editor was opened for, as an editor tells it. */
    @Override
    Object getTarget();

    Diagram getDiagram();

    String getDiagramName();

    void setMode(int mode);

    /** The same as setMode; PRINT_VIEW is MODE_PRINT. */
    @Override
    default void setViewMode(int mode) {
        setMode(mode);
    }

    /** The number of pages the table is printed on. */
    int getPageCount();

    void setVisible(boolean visible);

    /** Builds the table before the editor is shown. */
    void prepare();

    /** Called once the editor became the active one. */
    void activated();

    void remove();
}
