package app.ui.property;

import java.awt.Component;

import net.dalvavo.golf.widget.SelectionResult;

/**
 * Holds the Swing component of a list or table view.
 */
public class ComponentHolder4 {

    private final Component component;

    public ComponentHolder4(Component component) {
        this.component = component;
    }

    public Component getComponent() {
        return component;
    }

    /**
     * The selection that a view's handle stands for: the handle itself when it is a selection,
     * otherwise null.
     */
    public static SelectionResult selectionOf(Object handle) {
        return handle instanceof SelectionResult ? (SelectionResult) handle : null;
    }
}
