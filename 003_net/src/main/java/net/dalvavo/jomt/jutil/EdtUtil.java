package net.dalvavo.jomt.jutil;

import javax.swing.SwingUtilities;

/**
 * Runs work on the event dispatch thread.
 */
public final class EdtUtil {

    private EdtUtil() {
    }

    /**
     * Runs the task at once when called on the event dispatch thread, else queues it there.
     */
    public static void runOnEdt(Runnable task) {
        if (SwingUtilities.isEventDispatchThread()) {
            task.run();
        } else {
            SwingUtilities.invokeLater(task);
        }
    }
}
