package net.dalvavo.jomt.jview;

import app.ui.property.AppContext;

/**
 * The area of the main window the diagram editors are shown in.
 */
public final class EditorFrame {

    private static final EditorFrame INSTANCE = new EditorFrame();

    private EditorFrame() {
    }

    public static EditorFrame getInstance() {
        return INSTANCE;
    }

    /** The diagram view being edited. */
    public DiagramView getCurrentView() {
        return AppContext.EDITING.getDiagramView();
    }
}
