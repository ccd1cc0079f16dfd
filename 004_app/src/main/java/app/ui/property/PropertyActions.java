package app.ui.property;

import net.dalvavo.ui.menu.annotation.Context;

/**
 * The commands of the property view. No handler is registered with the property view itself; the
 * group only names the context its commands join.
 */
@Context(id = "ui.view.property")
public final class PropertyActions {

    private PropertyActions() {
    }
}
