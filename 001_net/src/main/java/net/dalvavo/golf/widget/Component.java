package net.dalvavo.golf.widget;

/**
 * A widget component of a view, such as the canvas of a diagram editor.
 */
public interface Component extends Widget {
    /**
     * The pane the component's content is laid out in: the content pane of a window, or the
     * component itself when it is a plain container.
     */
    public default java.awt.Container getContentPane() {
        java.awt.Component component = getComponent();
        if (component instanceof javax.swing.RootPaneContainer) {
            return ((javax.swing.RootPaneContainer) component).getContentPane();
        }
        return component instanceof java.awt.Container ? (java.awt.Container) component : null;
    }

    /** Ends a pending edit in the component (a table cell, a tree node), keeping what was typed. */
    default void stopEditing() {
        java.awt.Component component = getComponent();
        if (component instanceof javax.swing.JTable && ((javax.swing.JTable) component).isEditing()) {
            ((javax.swing.JTable) component).getCellEditor().stopCellEditing();
        } else if (component instanceof javax.swing.JTree) {
            ((javax.swing.JTree) component).stopEditing();
        }
    }
}
