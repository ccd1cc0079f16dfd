package app.menu.handlers;

import app.ui.property.AppContext;

import net.dalvavo.jomt.jview.DiagramEditor;
import net.dalvavo.jomt.jview.DiagramView;

/**
 * The diagram editor the user works in now and its selection, looked up in the view manager each
 * time they are asked for.
 */
public final class CurrentView {

    CurrentView() {
    }

    /** The current diagram editor, or null when no diagram is open. */
    public DiagramEditor getDiagramView() {
        return AppContext.diagramView == null ? null : AppContext.diagramView.getCurrentDiagramEditor();
    }

    /** The view of the current diagram editor, or null when no diagram is open. */
    public DiagramView activeView() {
        DiagramEditor editor = getDiagramView();
        return editor == null ? null : editor.getDiagramView();
    }

    /** True when nothing is selected in the current view. */
    public boolean isEmpty() {
        return SelectionUtil.selectionCount(null) == 0;
    }
}
