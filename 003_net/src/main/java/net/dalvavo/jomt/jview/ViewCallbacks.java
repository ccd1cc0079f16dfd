package net.dalvavo.jomt.jview;

/**
 * Activation callback interface for views.
 */
public interface ViewCallbacks {
    /**
     * Is called when the view is shown.
     */
    void onShow();

    /**
     * Is called when the view is hidden.
     */
    void onHide();

    /**
     * Is called when the view is closed.
     */
    void onClose();
}
