package net.dalvavo.jomt.jview;

/**
 * Follows the selection of the views.
 */
public interface SelectionHandler {

    void update();

    void refresh();

    void reset();
}
