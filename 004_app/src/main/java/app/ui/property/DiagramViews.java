package app.ui.property;

import net.dalvavo.jomt.jview.DiagramTableView;
import net.dalvavo.jomt.jview.ProjectView;
import net.dalvavo.jomt.jview.ViewManager;

/**
 * Reaches the views of the main window's diagram area, for example
 * {@code DiagramViews.diagramView.currentEditor().getTableView()}.
 */
public final class DiagramViews {

    /** The diagram area of the main window. */
    public static final DiagramViews diagramView = new DiagramViews();

    private DiagramViews() {
    }

    /** The editor shown now. */
    public CurrentEditor currentEditor() {
        return new CurrentEditor();
    }

    /**
     * The editor shown now, as the views look it up when asked, so it is never out of date.
     */
    public static final class CurrentEditor {

        private CurrentEditor() {
        }

        /** The table of the project's diagrams; null while no project view is shown. */
        public DiagramTableView getTableView() {
            ViewManager manager = AppContext.diagramView;
            ProjectView projectView = manager == null ? null : manager.getProjectView();
            return projectView == null ? null : projectView.getDiagramView();
        }
    }
}
