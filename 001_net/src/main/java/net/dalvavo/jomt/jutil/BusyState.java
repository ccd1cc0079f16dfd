/*
 * Keeps one process-wide busy flag and shows the wait or default cursor on each displayable
 * window, with the window work always done on the event dispatch thread.
 */
package net.dalvavo.jomt.jutil;

import java.awt.Cursor;
import java.awt.Window;

import javax.swing.SwingUtilities;

/**
 * Marks the application busy while a long task runs: every open window shows the wait cursor.
 */
public final class BusyState {

    private static volatile boolean busy;

    private BusyState() {
    }

    public static void setBusy(boolean value) {
        busy = value;
        // The lambda reads the field rather than value, so a queued update applies the flag set
        // last when it finally runs.
        Runnable apply = () -> {
            Cursor cursor = Cursor.getPredefinedCursor(busy ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR);
            for (Window window : Window.getWindows()) {
                if (window.isDisplayable()) {
                    window.setCursor(cursor);
                }
            }
        };
        if (SwingUtilities.isEventDispatchThread()) {
            apply.run();
        } else {
            SwingUtilities.invokeLater(apply);
        }
    }

    public static boolean isBusy() {
        return busy;
    }
}
