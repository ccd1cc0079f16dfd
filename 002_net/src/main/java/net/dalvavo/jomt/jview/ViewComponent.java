package net.dalvavo.jomt.jview;

import java.awt.Component;

/**
 * A view as a Swing component that may be editing text in place.
 */
public interface ViewComponent {

    /** The component the view is drawn in. */
    Component getComponent();

    /** Ends in-place editing, keeping what was typed. */
    void stopEditing();
}
