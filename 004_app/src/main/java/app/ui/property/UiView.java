package app.ui.property;

import java.awt.Component;

import net.dalvavo.golf.widget.Selection;

/**
 * A view of the program that shows a selection of model objects, such as the structure tree.
 */
public interface UiView {

    /**
     * The component of the view; null once the view is closed.
     */
    Component getComponent();

    /**
     * Shows the objects of the selection as selected in the view.
     */
    void setSelection(Selection selection);
}
