package net.dalvavo.golf.control;

import java.awt.Component;
import java.awt.event.ActionEvent;

public final class EventUtil {
    private EventUtil() {
    }

    /**
     * The component the event came from; for a popup menu item the component the menu was opened
     * on. Null when the source is not a component.
     */
    public static Component getSourceComponent(ActionEvent e) {
        return PopupMenuItem.findSourceComponent(e);
    }
}
