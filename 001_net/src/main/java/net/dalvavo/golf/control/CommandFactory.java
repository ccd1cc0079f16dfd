package net.dalvavo.golf.control;

/**
 * Creates commands by name, through the command packages registered with the CommandManager.
 */
public final class CommandFactory {
    private CommandFactory() {
    }

    /**
     * A new command for the name ("X" or "X%argument"), or null when there is none.
     */
    public static Command createCommand(String name) {
        return CommandManager.getInstance().createCommand(name);
    }
}
