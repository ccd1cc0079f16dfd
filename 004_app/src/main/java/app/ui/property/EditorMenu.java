package app.ui.property;

import net.dalvavo.ui.menu.annotation.Context;

/**
 * The menu group of the diagram editors. No handler is registered with it; the group only names
 * the context the editors' commands join.
 */
@Context(id = "ui.editor")
public final class EditorMenu {

    private EditorMenu() {
    }
}
