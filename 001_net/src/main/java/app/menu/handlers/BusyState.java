package app.menu.handlers;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;

/**
 * Whether the application is busy with a long change. Busy sections may nest: the windows show
 * the wait cursor from the first enter to the matching last exit.
 */
public class BusyState {
    private int depth;

    public synchronized void enter() {
        depth++;
        if (depth == 1) {
            showCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
    }

    public synchronized void exit() {
        if (depth == 0) {
            return;
        }
        depth--;
        if (depth == 0) {
            showCursor(Cursor.getDefaultCursor());
        }
    }

    /** As enter. */
    public void begin() {
        enter();
    }

    /** As exit. */
    public void end() {
        exit();
    }

    /** As enter. */
    public void start() {
        enter();
    }

    /** As exit. */
    public void stop() {
        exit();
    }

    public synchronized boolean isBusy() {
        return depth > 0;
    }

    private static void showCursor(Cursor cursor) {
        if (GraphicsEnvironment.isHeadless()) {
            return;
        }
        for (Frame frame : Frame.getFrames()) {
            if (frame.isDisplayable()) {
                frame.setCursor(cursor);
            }
        }
    }
}
