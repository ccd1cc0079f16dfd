package app.ui.property;

import app.ui.AutoResizeHandler;
import app.ui.PluralAutoResizeHandler;
import app.ui.ShowHiddenRelationshipCommand;
import app.ui.ShowRelatedElementsCommand;

import net.dalvavo.ui.menu.annotation.Context;

/**
 * The menu group of the diagram editors: the commands common to all of them, which work on any
 * selected element. The mind map editor binds handlers of its own to some of these commands.
 */
@Context(id = "ui.editor",
        classes = { AutoResizeHandler.class, PluralAutoResizeHandler.class,
                ShowHiddenRelationshipCommand.class, ShowRelatedElementsCommand.class })
public final class EditorMenu {

    private EditorMenu() {
    }
}
