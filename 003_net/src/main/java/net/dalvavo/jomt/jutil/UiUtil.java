package net.dalvavo.jomt.jutil;

import javax.swing.SwingUtilities;

/**
 * Event-thread helpers for the diagram editor.
 */
public final class UiUtil {

    private UiUtil() {
    }

    /**
     * Queues the task on the event thread.
     */
    public static void invokeLater(Runnable task) {
        SwingUtilities.invokeLater(task);
    }
}
