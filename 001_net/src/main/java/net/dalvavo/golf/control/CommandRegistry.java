package net.dalvavo.golf.control;

/**
 * Finds commands by name in the command packages registered with the CommandManager. Each call
 * creates a new command.
 */
public final class CommandRegistry {
    private CommandRegistry() {
    }

    /**
     * The command the name stands for, or null when there is none.
     */
    public static AbstractCommand find(String name) {
        Command command = CommandManager.getInstance().createCommand(name);
        return command instanceof AbstractCommand ? (AbstractCommand) command : null;
    }

    /**
     * Like find, for the project-level commands: null unless the command is a Command2.
     */
    public static Command2 lookup(String name) {
        Command command = CommandManager.getInstance().createCommand(name);
        return command instanceof Command2 ? (Command2) command : null;
    }
}
