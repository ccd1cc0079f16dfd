package net.dalvavo.golf.widget;

/**
 * The widget a diagram is drawn and edited in, or one of the named widgets of a diagram view,
 * such as its context menus.
 */
public interface DiagramWidget extends ContextMenu, PresenterWidget {
    /**
     * Redraws the diagram from its model.
     */
    public void refresh();

    /**
     * The items drawn in the diagram, in drawing order.
     */
    public java.util.List<?> getItems();

    public void clearSelection();

    /**
     * The items selected now, to be given back to restoreSelection after the diagram is rebuilt.
     */
    public java.util.List<?> saveSelection();

    public void restoreSelection(java.util.List<?> selection);

    /**
     * Ends an edit of a label in progress and keeps what was typed.
     */
    public void commitEditing();

    /**
     * Ends any gesture in progress, such as a drag, so the next input starts afresh.
     */
    public void resetState();

    /**
     * Runs the task on the event thread after the events already queued, such as the ones that
     * lay the diagram out.
     */
    public default void runLater(Runnable task) {
        java.awt.EventQueue.invokeLater(task);
    }

    /** Marks the widget's component as needing to be laid out again. */
    public default void invalidate() {
        java.awt.Component component = getComponent();
        if (component != null) {
            component.invalidate();
        }
    }
}
