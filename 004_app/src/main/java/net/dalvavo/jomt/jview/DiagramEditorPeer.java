package net.dalvavo.jomt.jview;

/**
 * Swing side of a diagram editor: its mode tool bar.
 */
public interface DiagramEditorPeer extends app.ui.property.ViewPeer {

    /** True when the tool bar button named by the key is locked down. */
    boolean isLocked(String key);

    void setActiveMode(String modeName);

    void setActiveIndex(int index);

    /** Enables or disables the tool bar button of the mode. */
    void setModeEnabled(String modeName, boolean enabled);
}
