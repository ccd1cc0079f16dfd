package app.ui.property;

import app.ui.CopyQualifiedNameHandler;

import net.dalvavo.ui.menu.annotation.Context;

/**
 * Model tools of the project view.
 */
@Context(id = "ui.view.project",
        classes = { CopyQualifiedNameHandler.class })
public final class ToolActions {

    private ToolActions() {
    }
}
