package app.menu.handlers;

import java.util.Collections;

import net.dalvavo.jmodel.ProjectAccessor;
import net.dalvavo.jmodel.ProjectModel;

/**
 * The project-wide objects of the running application: the project model with its recent-file
 * lists, the project open in the views, and the helpers the initializer attaches to them.
 */
public class ProjectHolder {

    /**
     * The application's project model; the same object as ProjectModel.getInstance().
     */
    public static ProjectModel projectModel;

    /**
     * The project model, for the recent-file lists and the project open at the moment.
     */
    public static final ProjectModel INSTANCE = ProjectModel.getInstance();

    public static final ProjectModel instance = INSTANCE;

    /**
     * The project open in the views: the project model, which hands on to the open one.
     */
    public static ProjectAccessor current = INSTANCE;

    public static ProjectAccessor project;

    public static MessageBridge messageBridge;

    public static CurrentDiagramTracker currentDiagramTracker;

    public static ClassifierResolver classifierResolver;

    /**
     * Adds entries to the recent-file list of the project model.
     */
    public static final RecentFiles RECENT_FILES = new RecentFiles();

    /**
     * The recent-file list of the project model.
     */
    public static class RecentFiles {

        /**
         * Puts a project file at the top of the list.
         *
         * @param path the project file
         * @param openedDiagrams the diagrams open in it, as stored with the list ("" for none)
         */
        public void add(String path, String openedDiagrams) {
            ProjectModel model = projectModel != null ? projectModel : INSTANCE;
            model.addRecentFiles(Collections.singletonList(path), Collections.singletonList(openedDiagrams));
        }
    }

    /** The project whose context commands run their model transactions in. */
    public static ProjectAccessor context;
}
