package net.dalvavo.jomt.jview;

import java.beans.PropertyChangeEvent;

import net.dalvavo.golf.control.ChangeHandler;
import net.dalvavo.jmodel.ProjectModel;

/**
 * Keeps the desktop's diagram editor in step with the project: whenever the observed project
 * reports a change, the editor's view is drawn again.
 */
public class DiagramInitializer implements ChangeHandler {

    private ProjectModel project;

    private DiagramEditor editor;

    public void setProject(ProjectModel project) {
        this.project = project;
    }

    public void observeProject(ProjectModel project) {
        project.addPropertyChangeListener(this);
    }

    public void observeEditor(DiagramEditor editor) {
        this.editor = editor;
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        if (editor != null && (project == null || event.getSource() == project)) {
            editor.refreshView();
        }
    }
}
