package app;

import java.awt.Component;

import javax.swing.JLayer;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

/**
 * Helpers for Swing components.
 */
public final class ComponentUtil {

    private ComponentUtil() {
    }

    /**
     * The component a wrapper shows: the view of a scroll pane, viewport or layer. Any other
     * component is returned as it is.
     */
    public static Component unwrap(Component component) {
        Component current = component;
        while (true) {
            Component inner = null;
            if (current instanceof JScrollPane) {
                JViewport viewport = ((JScrollPane) current).getViewport();
                inner = viewport != null ? viewport.getView() : null;
            } else if (current instanceof JViewport) {
                inner = ((JViewport) current).getView();
            } else if (current instanceof JLayer) {
                inner = ((JLayer<?>) current).getView();
            }
            if (inner == null) {
                return current;
            }
            current = inner;
        }
    }
}
