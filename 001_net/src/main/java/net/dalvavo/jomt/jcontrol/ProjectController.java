package net.dalvavo.jomt.jcontrol;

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
}
