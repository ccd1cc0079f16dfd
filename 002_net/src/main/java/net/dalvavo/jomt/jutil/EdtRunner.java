package net.dalvavo.jomt.jutil;

import javax.swing.SwingUtilities;

/**
 * Hands work to the Swing event thread.
 */
public final class EdtRunner {

    private EdtRunner() {
    }

    /** Queues the task on the event thread, after the events already waiting. */
    public static void invokeLater(Runnable task) {
        SwingUtilities.invokeLater(task);
    }
}
