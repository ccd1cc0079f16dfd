package net.dalvavo.golf.widget;

/**
 * A widget that shows model elements as a tree.
 */
public interface TreeView extends Widget {

    /** The tree component the view shows; null when it shows none. */
    default javax.swing.JTree getTree() {
        java.awt.Component component = getComponent();
        if (component instanceof javax.swing.JScrollPane) {
            component = ((javax.swing.JScrollPane) component).getViewport().getView();
        }
        return component instanceof javax.swing.JTree ? (javax.swing.JTree) component : null;
    }
}
