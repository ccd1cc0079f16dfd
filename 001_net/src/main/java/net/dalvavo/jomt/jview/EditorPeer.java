package net.dalvavo.jomt.jview;

/**
 * The toolkit side of a diagram editor, as its mode controller sees it: the mode tool bar.
 */
public interface EditorPeer extends DiagramEditorPeer {

    /** True when the toggle of the mode named by the id is pressed. */
    boolean isModeSelected(String id);
}
