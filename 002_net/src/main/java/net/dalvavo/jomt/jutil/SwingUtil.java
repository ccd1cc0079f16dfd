package net.dalvavo.jomt.jutil;

import javax.swing.SwingUtilities;

/**
 * Swing thread helpers of the mind-map commands.
 */
public final class SwingUtil {

    private SwingUtil() {
    }

    /** Queues the task on the event thread, after the events already waiting. */
    public static void invokeLater(Runnable task) {
        SwingUtilities.invokeLater(task);
    }
}
