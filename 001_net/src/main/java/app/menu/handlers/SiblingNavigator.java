package app.menu.handlers;

import net.dalvavo.jomt.jview.DiagramElementView;

/**
 * An item whose child views can be walked in order with the arrow keys, such as the rows of a
 * compartment.
 */
public interface SiblingNavigator {

    /** The view before the given child view; null for the first. */
    DiagramElementView getPrevious(DiagramElementView view);

    /** The view after the given child view; null for the last. */
    DiagramElementView getNext(DiagramElementView view);
}
