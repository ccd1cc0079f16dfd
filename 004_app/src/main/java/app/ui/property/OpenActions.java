package app.ui.property;

import app.ui.DiagramListMenu;
import app.ui.ModelListMenu;
import app.ui.OpenAllDiagramHandler;

import net.dalvavo.ui.menu.annotation.Context;

/**
 * Opening models and diagrams from the project view.
 */
@Context(id = "ui.view.project",
        classes = { ModelListMenu.class, DiagramListMenu.class, OpenAllDiagramHandler.class })
public final class OpenActions {

    private OpenActions() {
    }
}
