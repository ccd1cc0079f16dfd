package net.dalvavo.jomt.jview.swing;

import net.dalvavo.jomt.jview.ViewManager;

/**
 * Makes the application's view manager, which holds the desktop's views and editors.
 */
public final class DiagramViewFactory {

    private DiagramViewFactory() {
    }

    public static ViewManager createDiagramView() {
        return ViewManager.getInstance();
    }
}
