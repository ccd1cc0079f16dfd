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

    /**
     * Runs the task on the event thread and waits until it is done; on the event thread itself it
     * runs at once. What the task throws comes back wrapped in an InvocationTargetException.
     */
    public static void invokeAndWait(Runnable task)
            throws InterruptedException, java.lang.reflect.InvocationTargetException {
        if (SwingUtilities.isEventDispatchThread()) {
            try {
                task.run();
            } catch (RuntimeException | Error e) {
                throw new java.lang.reflect.InvocationTargetException(e);
            }
        } else {
            SwingUtilities.invokeAndWait(task);
        }
    }
}
