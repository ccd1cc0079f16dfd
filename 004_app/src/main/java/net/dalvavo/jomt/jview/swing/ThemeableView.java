package net.dalvavo.jomt.jview.swing;

/**
 * A view that follows look-and-feel changes.
 */
public interface ThemeableView {

    /** Re-reads colours and fonts after the look and feel changed. */
    void updateTheme();
}
