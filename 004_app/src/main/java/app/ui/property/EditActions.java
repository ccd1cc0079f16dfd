package app.ui.property;

import app.ui.DeleteModelHandler;
import app.ui.EditNameHandler;
import app.ui.HyperlinkMenu;
import app.ui.OpenDiagramEditorHandler;
import app.ui.OpenTableEditorHandler;

import net.dalvavo.ui.menu.annotation.Context;

/**
 * Editing the selected model elements in the project view: renaming, deleting, hyperlinks,
 * opening editors.
 */
@Context(id = "ui.view.project",
        classes = { EditNameHandler.class, DeleteModelHandler.class, HyperlinkMenu.class,
                OpenDiagramEditorHandler.class, OpenTableEditorHandler.class })
public final class EditActions {

    private EditActions() {
    }
}
