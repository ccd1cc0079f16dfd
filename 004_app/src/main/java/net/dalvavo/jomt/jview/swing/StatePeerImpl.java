/*
 * Finds a widget by searching a container's component tree, depth first, for a component whose
 * name equals the id, and wraps it as a widget; the result is null when nothing matches or either
 * argument is null.
 */
package net.dalvavo.jomt.jview.swing;

import java.awt.Component;
import java.awt.Container;

import net.dalvavo.golf.widget.Widget;
import net.dalvavo.golf.widget.WidgetContainer;
import net.dalvavo.jomt.jview.StatePeer;

/**
 * Finds a widget by id among the Swing components of a container: the id is the component's
 * name.
 */
public class StatePeerImpl implements StatePeer {

    @Override
    public Widget findWidget(WidgetContainer container, String id) {
        if (container == null || id == null) {
            return null;
        }
        Component found = find(container.getComponent(), id);
        return found == null ? null : () -> found;
    }

    private static Component find(Component component, String id) {
        if (component == null) {
            return null;
        }
        if (id.equals(component.getName())) {
            return component;
        }
        if (component instanceof Container) {
            // Children are tried in container order, so when names repeat, the first match in that
            // order wins.
            for (Component child : ((Container) component).getComponents()) {
                Component found = find(child, id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
