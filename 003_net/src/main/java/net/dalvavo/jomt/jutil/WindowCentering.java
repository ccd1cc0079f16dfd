/*
 * Centers a window on the screen device it currently belongs to.
 */
package net.dalvavo.jomt.jutil;

import java.awt.Rectangle;
import java.awt.Window;

/**
 * Utility class to control Window location.
 */
public class WindowCentering {

    public static void centerOnScreen(Window window) {
        final Rectangle screenBounds = window.getGraphicsConfiguration().getBounds();
        // The screen origin is added so the window centers on its own monitor. For example, a
        // 1920-wide screen at x 1920 and a 400-wide window give x 2680.
        final int x = screenBounds.x + screenBounds.width / 2 - window.getSize().width / 2;
        final int y = screenBounds.y + screenBounds.height / 2 - window.getSize().height / 2;

        window.setLocation(x, y);
    }
}
