package net.dalvavo.jomt.jview;

import app.ui.property.AppContext;

/**
 * Gives the diagram view of the diagram editor the user works in.
 */
public final class DiagramViewManager {

    private static final DiagramViewManager INSTANCE = new DiagramViewManager();

    private DiagramViewManager() {
    }

    public static DiagramViewManager getInstance() {
        return INSTANCE;
    }

    /**
     * The view of the current diagram editor, or null when no diagram editor is open.
     */
    public DiagramView getCurrentView() {
        ViewManager views = AppContext.diagramView;
        if (views == null) {
            return null;
        }
        DiagramEditor editor = views.getCurrentDiagramEditor();
        return editor == null ? null : editor.getView();
    }
}
