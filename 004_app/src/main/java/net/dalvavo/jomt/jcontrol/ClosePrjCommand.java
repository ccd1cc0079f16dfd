package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.ui.property.AppRegistry;

import java.util.ArrayList;

import net.dalvavo.golf.control.Command2;
import net.dalvavo.jmodel.ModelEvent;
import net.dalvavo.jmodel.ProjectAccessor;
import net.dalvavo.jmodel.ProjectFiles;
import net.dalvavo.jomt.jview.ManagementView;
import net.dalvavo.project.Project;

/**
 * Closes a project: its editors are closed and it stops being the current project. When the
 * close is persisted, a project saved to a file and its active diagram are recorded in the recent
 * files first.
 */
public class ClosePrjCommand extends Command2 {

    private Object project;

    private boolean persisted = true;

    public void setProject(Project project) {
        this.project = project;
    }

    public void setProject(ProjectAccessor project) {
        this.project = project;
    }

    public void setPersisted(boolean persisted) {
        this.persisted = persisted;
    }

    @Override
    public void execute() {
        if (project == null) {
            return;
        }
        if (persisted && project instanceof Project && AppContext.diagramView != null) {
            String name = ((Project) project).modelEvent.getName();
            // a project never saved is named "no_title", not after a project file
            if (ProjectFiles.isProjectFile(name)) {
                AppRegistry.projects.addRecentFile(name, AppContext.diagramView.getEditorIds());
            }
        }
        if (AppContext.diagramView != null) {
            AppContext.diagramView.closeEditors(new ArrayList<>(AppContext.diagramView.getEditors()));
            // closing the last editor made the main view current; a project opened next builds its views
            AppContext.diagramView.setCurrentView(null);
            AppContext.diagramView.closeProjectWindow();
            // the window's title names no project
            ManagementView window = AppContext.diagramView.getMainView();
            window.setProject(null);
            window.updateWindowTitle();
        }
        if (AppRegistry.projects.getCurrent() == project) {
            AppRegistry.projects.setCurrent(null);
        }
        // its document gives up its root, so the closed project is no longer the open one that
        // ProjectHolder.INSTANCE.getCurrentProject() (read by File > Exit) answers
        ModelEvent document = project instanceof Project ? ((Project) project).modelEvent
                : ((ProjectAccessor) project).modelTransaction;
        document.setRoot(null);
        // no project is loaded now: the actions that need one are disabled
        AppRegistry.projectModel.fireBooleanChange("isLoadedPrj", true, false);
    }
}
