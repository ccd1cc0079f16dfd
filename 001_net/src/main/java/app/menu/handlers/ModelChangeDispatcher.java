package app.menu.handlers;

import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.ProjectModel;

/**
 * Passes the changes a transaction made on to the views of the project it belongs to, for
 * changes made while the ordinary change notification was off (as during an undo).
 */
public class ModelChangeDispatcher {

    private static final ModelChangeDispatcher INSTANCE = new ModelChangeDispatcher();

    public static ModelChangeDispatcher getInstance() {
        return INSTANCE;
    }

    /**
     * Tells the listeners of the open project that its model changed, when the transaction is
     * the project's; a transaction of no open project is left alone.
     */
    public void dispatch(ModelTransaction transaction) {
        ProjectModel project = ProjectModel.getInstance().getCurrentProject();
        if (project != null && transaction != null && project.modelTransaction == transaction) {
            project.updateModel();
        }
    }
}
