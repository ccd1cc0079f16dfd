package net.dalvavo.jomt.jview;

/**
 * A view that shows its model again on request.
 */
public interface UpdatableView {

    void update();
}
