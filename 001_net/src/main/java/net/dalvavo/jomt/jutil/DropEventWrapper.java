package net.dalvavo.jomt.jutil;

import net.dalvavo.golf.control.AbstractCommand;

/**
 * Runs a command on the calling thread, as a task.
 */
public class DropEventWrapper implements Runnable {

    private final AbstractCommand command;

    public DropEventWrapper(AbstractCommand command) {
        this.command = command;
    }

    @Override
    public void run() {
        command.execute();
    }
}
