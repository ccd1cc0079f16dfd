package app.ui.property;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.dalvavo.jmodel.ModelContext;
import net.dalvavo.jmodel.ModelRoot;
import net.dalvavo.jmodel.ProjectDocument;
import net.dalvavo.jmodel.ProjectModel;
import app.menu.handlers.ProjectHolder;
import app.mindmap.ui.ProjectContext;
import net.dalvavo.project.Project;

/**
 * Where the program keeps its open project. The static fields are the names under which the
 * callers reach it: the registry itself, the list of the current project and the recent files,
 * the store of the project model, the observable project state and the templates.
 * <p>
 * One project is open at a time: its project object is set through {@code projects.setCurrent},
 * its model through {@code modelStore.register}; the registry hands out the model as the document
 * the callers work on.
 */
public class AppRegistry {

    public static final AppRegistry instance = new AppRegistry();
    public static final AppRegistry INSTANCE = instance;
    public static final AppRegistry current = instance;
    public static final AppRegistry context = instance;
    public static final AppRegistry projectManager = instance;
    public static final AppRegistry projectRegistry = instance;

    public static final Projects projects = new Projects();
    public static final Projects recentFiles = projects;

    public static final Models modelStore = new Models();
    public static final Models projectAccessor = modelStore;
    public static final Models modelHolder = modelStore;

    public static final ProjectState projectModel = new ProjectState();

    public static final Templates templates = new Templates();

    private AppRegistry() {
    }

    /** The open project as its document; null when no project is open. */
    public ProjectDocument getCurrentProject() {
        return modelStore.getCurrent();
    }

    public ProjectDocument getProject() {
        return getCurrentProject();
    }

    /** The document of the open project, as getCurrentProject. */
    public ProjectDocument getProjectAccessor() {
        return getCurrentProject();
    }

    public ProjectDocument currentProject() {
        return getCurrentProject();
    }

    /** The document of the open project as the source the views list; null when none is open. */
    public ModelContext getContext() {
        ProjectDocument project = getCurrentProject();
        return project == null ? null : new ModelContext(project.elementFilter);
    }

    /** The context of the open project, whose element filter the views list from; null when none is open. */
    public ProjectContext getProjectContext() {
        ProjectDocument project = getCurrentProject();
        return project == null ? null : ProjectContext.forDocument(project.model);
    }

    /** The open project as the editing session the commands change it in. */
    public ProjectModel getSession() {
        return modelStore.getCurrent();
    }

    public ProjectModel getEditingContext() {
        return modelStore.getCurrent();
    }

    public ProjectModel getEditor() {
        return modelStore.getCurrent();
    }

    /**
     * Publishes the title of the open project, "model name - title", as the "projectTitle"
     * property of the project state.
     */
    public void updateProjectTitle(String modelName, String title) {
        String text = modelName == null || modelName.isEmpty() ? title
                : title == null || title.isEmpty() ? modelName : modelName + " - " + title;
        projectModel.fireChange("projectTitle", null, text);
    }

    /** The keys of the external tools the user configured (setting "jude.external_tool.customized"). */
    public List<String> getExternalTools() {
        return new ArrayList<String>(Arrays.asList(
                StringLists.split(AppSettings.instance.getString("jude.external_tool.customized"))));
    }

    /**
     * The open project and the recently opened files. The recent files are kept in the settings
     * as "recent_file.N.path" and "recent_file.N.diagrams", newest first.
     */
    public static class Projects {

        private static final int MAX_RECENT = 10;

        private Project current;

        public synchronized Project getCurrent() {
            return current;
        }

        /** Makes the project the open one; its model becomes the one the views and commands use (none for null). */
        public synchronized void setCurrent(Project project) {
            this.current = project;
            if (project == null || project.projectModel() == null) {
                modelStore.current = null;
            } else if (project.projectModel() != null) {
                modelStore.current = project.projectModel();
                ProjectHolder.current = ProjectHolder.project = ProjectHolder.context = project.projectModel();
            }
        }

        /**
         * Puts the file first in the recent list, with the names of the diagrams open in it;
         * an earlier entry of the same path is dropped.
         */
        public synchronized void addRecentFile(String path, String diagrams) {
            List<String> paths = getRecentPaths();
            List<String> diagramLists = getRecentDiagrams();
            int old = paths.indexOf(path);
            if (old >= 0) {
                paths.remove(old);
                diagramLists.remove(old);
            }
            paths.add(0, path);
            diagramLists.add(0, diagrams == null ? "" : diagrams);
            while (paths.size() > MAX_RECENT) {
                paths.remove(paths.size() - 1);
                diagramLists.remove(diagramLists.size() - 1);
            }
            for (int i = 0; i < MAX_RECENT; i++) {
                AppSettings.store.set("recent_file." + i + ".path", i < paths.size() ? paths.get(i) : null);
                AppSettings.store.set("recent_file." + i + ".diagrams",
                        i < paths.size() ? diagramLists.get(i) : null);
            }
            AppSettings.store.save();
            ProjectModel.getInstance().getChangeSupport().firePropertyChange("recentFileName", null, path);
        }

        /** The paths of the recent files, newest first. */
        public synchronized List<String> getRecentPaths() {
            List<String> paths = new ArrayList<String>();
            for (int i = 0; i < MAX_RECENT; i++) {
                String path = AppSettings.store.getString("recent_file." + i + ".path");
                if (path == null || path.isEmpty()) {
                    break;
                }
                paths.add(path);
            }
            return paths;
        }

        /** For each recent file, in the order of getRecentPaths, the diagrams that were open. */
        public synchronized List<String> getRecentDiagrams() {
            List<String> diagrams = new ArrayList<String>();
            int count = getRecentPaths().size();
            for (int i = 0; i < count; i++) {
                diagrams.add(AppSettings.store.getStringValue("recent_file." + i + ".diagrams"));
            }
            return diagrams;
        }

        public List<String> getPaths() {
            return getRecentPaths();
        }

        /** The file names of the recent files, in the order of getPaths. */
        public List<String> getNames() {
            List<String> names = new ArrayList<String>();
            for (String path : getRecentPaths()) {
                names.add(new File(path).getName());
            }
            return names;
        }
    }

    /**
     * The model of the open project: the one registered or opened (projects.setCurrent) last, or
     * else the project whose model was loaded last.
     */
    public static class Models {

        private volatile ProjectModel current;

        public synchronized void register(ProjectModel model) {
            this.current = model;
            // a new project's model is the open project, the one Open closes first
            projects.setCurrent(model);
            ProjectHolder.current = ProjectHolder.project = ProjectHolder.context = model;
        }

        public synchronized ProjectModel getCurrent() {
            return current != null ? current : ProjectModel.getInstance().getCurrentProject();
        }

        public ProjectModel getProject() {
            return getCurrent();
        }

        /** The root of the project's model; null while no model is loaded. */
        public ModelRoot getModel() {
            ProjectModel project = getCurrent();
            return project == null || project.modelEvent == null ? null : project.modelEvent.getRoot();
        }
    }

    /**
     * Named states of the open project (such as "isLoadedPrj"), reported to property change
     * listeners when they change.
     */
    public static class ProjectState {

        private final PropertyChangeSupport support = ProjectModel.getInstance().getChangeSupport();

        private final Map<String, Object> states = new LinkedHashMap<String, Object>();

        public void addPropertyChangeListener(PropertyChangeListener listener) {
            support.addPropertyChangeListener(listener);
        }

        public void removePropertyChangeListener(PropertyChangeListener listener) {
            support.removePropertyChangeListener(listener);
        }

        public void fireBooleanChange(String name, boolean oldValue, boolean newValue) {
            fireChange(name, oldValue, newValue);
        }

        void fireChange(String name, Object oldValue, Object newValue) {
            synchronized (states) {
                states.put(name, newValue);
            }
            support.firePropertyChange(name, oldValue, newValue);
        }

        /** Reports every known state again, so that new listeners catch up. */
        public void refreshAll() {
            Map<String, Object> copy;
            synchronized (states) {
                copy = new LinkedHashMap<String, Object>(states);
            }
            for (Map.Entry<String, Object> e : copy.entrySet()) {
                support.firePropertyChange(e.getKey(), null, e.getValue());
            }
        }

        /** True while the state "isLoadingPrj" is true. */
        public boolean isLoadingProject() {
            synchronized (states) {
                return Boolean.TRUE.equals(states.get("isLoadingPrj"));
            }
        }
    }

    /** The diagram templates that come with the program (under template/ of the program folder). */
    public static class Templates {

        /** The names of the files in template/mindmap, sorted; empty when there is none. */
        public List<String> getMindMapTemplateNames() {
            List<String> names = new ArrayList<String>();
            File dir = new File(Resources.getAppDir(), "template" + File.separator + "mindmap");
            String[] files = dir.list();
            if (files != null) {
                Arrays.sort(files);
                for (String name : files) {
                    if (new File(dir, name).isFile()) {
                        names.add(name);
                    }
                }
            }
            return names;
        }
    }
}
