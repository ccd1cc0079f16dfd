package net.dalvavo.jomt.jutil;

import javax.swing.SwingUtilities;

/**
 * Event-thread helpers, and the layout flag that marks runs which only lay diagrams out without
 * a user interface.
 */
public final class LayoutUtil {

    private static volatile boolean layoutFlag = false;

    private LayoutUtil() {
    }

    public static void setLayoutFlag(boolean value) {
        layoutFlag = value;
    }

    public static boolean isLayoutFlag() {
        return layoutFlag;
    }

    /**
     * Queues the task on the event thread, after the events already waiting there.
     */
    public static void invokeLater(Runnable task) {
        SwingUtilities.invokeLater(task);
    }

    /**
     * Runs the task at once on the event thread, or queues it there from any other thread.
     */
    public static void runLater(Runnable task) {
        if (SwingUtilities.isEventDispatchThread()) {
            task.run();
        } else {
            SwingUtilities.invokeLater(task);
        }
    }
}
