package net.dalvavo.golf.control;

import java.awt.Cursor;
import java.awt.KeyboardFocusManager;
import java.awt.Window;

/**
 * A command that may take a while. While it runs, the active window shows the wait cursor.
 */
public abstract class LongCommand extends AbstractCommand {

    @Override
    public void start() {
        Window window = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
        Cursor previous = window != null ? window.getCursor() : null;
        if (window != null) {
            window.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
        try {
            super.start();
        } finally {
            if (window != null) {
                window.setCursor(previous);
            }
        }
    }
}
