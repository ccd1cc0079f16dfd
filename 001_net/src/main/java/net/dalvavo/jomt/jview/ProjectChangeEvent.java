package net.dalvavo.jomt.jview;

import app.mindmap.ui.ViewEvent;

import net.dalvavo.jmodel.ProjectModel;

/**
 * A view event telling that another project was opened or the project changed; it carries the
 * project.
 */
public class ProjectChangeEvent extends ViewEvent {

    private static final long serialVersionUID = 1L;

    private final transient ProjectModel project;

    public ProjectChangeEvent(Object source, ProjectModel project) {
        super(source);
        this.project = project;
    }

    public ProjectModel getProject() {
        return project;
    }
}
