package app.ui.property;

import app.ui.ApplyProjectStyleHandler;
import app.ui.CreateDiagramMenu;
import app.ui.CreateModelMenu;
import app.ui.ProjectPropertyHandler;
import app.ui.SetProjectFontHandler;

import net.dalvavo.ui.menu.annotation.Context;

/**
 * Commands on the project as a whole and on the model in the project view: project properties
 * and style, project font, creating models and diagrams.
 */
@Context(id = "ui.view.project",
        classes = { ProjectPropertyHandler.class, ApplyProjectStyleHandler.class, SetProjectFontHandler.class,
                CreateModelMenu.class, CreateDiagramMenu.class })
public final class ProjectActions {

    private ProjectActions() {
    }
}
