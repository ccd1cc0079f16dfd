package net.dalvavo.jomt.jcontrol;

import java.util.Iterator;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.jmodel.ProjectModel;

/**
 * The one controller of the open project, shared through getInstance.
 */
public class ProjectController {

    private static ProjectController instance;

    protected ProjectController() {
    }

    public static synchronized ProjectController getInstance() {
        if (instance == null) {
            instance = new ProjectController();
        }
        return instance;
    }

    /**
     * The diagram of the given type chosen in the project view (the one a project view item acts
     * on); with none chosen, the first of the open project in the project's order, or null when the
     * project holds none.
     */
    public <T> T find(Class<T> type) {
        Object[] chosen = app.ui.property.AppContext.EDITING != null && app.ui.property.AppContext.EDITING.getProjectView() != null
                ? app.ui.property.AppContext.EDITING.getProjectView().getSelectedModels() : null;
        for (Object each : chosen == null ? new Object[0] : chosen) {
            if (type.isInstance(each)) {
                return type.cast(each);
            }
        }
        Iterator<Diagram> diagrams = ProjectModel.getInstance().getDiagrams();
        while (diagrams.hasNext()) {
            Diagram diagram = diagrams.next();
            if (type.isInstance(diagram)) {
                return type.cast(diagram);
            }
        }
        return null;
    }
}
