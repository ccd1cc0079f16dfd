package net.dalvavo.jomt.jutil;

import java.awt.Window;

/**
 * Places windows on the screen.
 */
public final class WindowUtil {

    private WindowUtil() {
    }

    /**
     * Centres the window over its owner, or on the screen when it has none.
     */
    public static void place(Window window) {
        window.setLocationRelativeTo(window.getOwner());
    }
}
