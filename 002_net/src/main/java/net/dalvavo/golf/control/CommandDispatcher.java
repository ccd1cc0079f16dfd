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
}
