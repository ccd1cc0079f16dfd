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
     * The first diagram of the open project that is of the given type, in the project's order, or
     * null when the project holds none.
     */
    public <T> T find(Class<T> type) {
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
