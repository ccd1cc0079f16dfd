package app;

import net.dalvavo.jomt.jview.DiagramTab;
import net.dalvavo.jomt.jview.DiagramView;

/**
 * The editor active in a window: the diagram tab it shows, and what edits the labels of that
 * diagram in place.
 */
public class ActiveEditor {

    /** The tab of the diagram being edited. */
    public final DiagramTab diagramTab;

    private final DiagramView.EditController editorController;

    public ActiveEditor(DiagramTab diagramTab, DiagramView.EditController editorController) {
        this.diagramTab = diagramTab;
        this.editorController = editorController;
    }

    /** What edits the labels of the diagram in place. */
    public DiagramView.EditController getEditorController() {
        return editorController;
    }
}
