package net.dalvavo.jomt.jview;

/**
 * Events about editor windows.
 */
public class EditorEvents {

    public enum Kind {
        /** The editor windows were moved into a new arrangement. */
        REARRANGE
    }

    private EditorEvents() {
    }
}
