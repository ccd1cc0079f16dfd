package net.dalvavo.golf.control;

import app.menu.handlers.CommandExecutor;

/**
 * Chooses the executor a command runs through. The default is the shared plain executor;
 * subclasses return, for example, a transactional one.
 */
public class CommandExecutorFactory {
    public CommandExecutor createExecutor(AbstractCommand command) {
        return CommandExecutor.getInstance();
    }
}
