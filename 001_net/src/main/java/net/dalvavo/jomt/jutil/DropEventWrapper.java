package net.dalvavo.jomt.jutil;

import net.dalvavo.golf.control.AbstractCommand;

/**
 * Runs a command on the calling thread, as a task.
 */
public class DropEventWrapper implements Runnable {

    /** Set while the views must not redraw, such as during a redo. */
    private static volatile boolean suspended;

    private final AbstractCommand command;

    public DropEventWrapper(AbstractCommand command) {
        this.command = command;
    }

    /** Suspends or resumes redrawing while the model changes in bulk. */
    public static void setSuspended(boolean value) {
        suspended = value;
    }

    public static boolean isSuspended() {
        return suspended;
    }

    @Override
    public void run() {
        command.execute();
    }
}
