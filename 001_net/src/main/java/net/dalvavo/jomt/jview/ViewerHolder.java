package net.dalvavo.jomt.jview;

/**
 * What holds the viewer of the model element being edited, such as the active editor.
 */
public interface ViewerHolder {

    /** The viewer, or null when none is open. */
    ModelViewer getViewer();
}
