package net.dalvavo.jomt.jutil;

import javax.swing.SwingUtilities;

/**
 * Runs work on the Swing event thread.
 */
public final class UiThread {

    private UiThread() {
    }

    /** Runs the task at once when called on the event thread, else queues it there. */
    public static void run(Runnable task) {
        if (SwingUtilities.isEventDispatchThread()) {
            task.run();
        } else {
            SwingUtilities.invokeLater(task);
        }
    }

    /** Queues the task on the event thread, so it runs after the events already waiting. */
    public static void runLater(Runnable task) {
        SwingUtilities.invokeLater(task);
    }
}
