package net.dalvavo.golf.control;

import java.awt.Point;

/**
 * Where the last popup menu was opened. The point is kept by the CommandManager, from where the
 * commands started from the popup read it.
 */
public final class MenuEvent {
    private static final MenuEvent INSTANCE = new MenuEvent();

    private MenuEvent() {
    }

    public static MenuEvent getInstance() {
        return INSTANCE;
    }

    public void setLocation(Point location) {
        CommandManager.getInstance().setPopupLocation(location);
        CommandManager.getInstance().setLastPoint(location);
    }
}
