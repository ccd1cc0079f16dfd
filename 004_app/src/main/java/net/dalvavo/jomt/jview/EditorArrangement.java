package net.dalvavo.jomt.jview;

/**
 * Ways editor windows can be arranged on the desktop.
 */
public class EditorArrangement {

    public enum Type {
        HORIZONTAL,
        VERTICAL,
        GRID
    }

    private EditorArrangement() {
    }
}
