package app.ui.property;

import net.dalvavo.ui.menu.annotation.Context;

/**
 * The help group of the project view's commands. No handler of this group is registered with the
 * project view itself; the group only names the context its commands join.
 */
@Context(id = "ui.view.project")
public final class HelpActions {

    private HelpActions() {
    }
}
