package common;

import javax.swing.JRootPane;

/**
 * Hands the root pane of a window to the panels shown in it, so they can set its default button
 * and glass pane.
 */
public class RootPaneHolder implements net.dalvavo.golf.widget.EditorContainer {
    private final JRootPane rootPane;

    public RootPaneHolder(JRootPane rootPane) {
        this.rootPane = rootPane;
    }

    public JRootPane getRootPane() {
        return rootPane;
    }
}
