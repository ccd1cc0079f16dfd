package net.dalvavo.golf.control;

/**
 * Hands command events from menus and handlers to the CommandManager, which runs them.
 */
public final class CommandDispatcher {
    private static final CommandDispatcher INSTANCE = new CommandDispatcher();

    private CommandDispatcher() {
    }

    public static CommandDispatcher getInstance() {
        return INSTANCE;
    }

    public void dispatch(CommandEvent event) {
        CommandManager.getInstance().dispatch(event);
    }

    /** Hands a command that is already made to the CommandManager, which runs it. */
    public void dispatch(Command command) {
        CommandManager.getInstance().execute(command);
    }
}
