package net.dalvavo.jomt.jview;

import app.ui.EditorContent;

import net.dalvavo.golf.widget.ComponentWidget;

/**
 * An open editor: a diagram editor or a table editor.
 */
public interface EditorView {

    /** The widget holding the editor's component. */
    ComponentWidget getViewHolder();

    /**
     * The content shown besides the diagram, e.g. the table of a table editor; diagram editors
     * have none and give null.
     */
    default EditorContent getContent() {
        return null;
    }

    /** The holder of the editor's component. */
    default Object getComponentHolder() {
        return getViewHolder();
    }
}
