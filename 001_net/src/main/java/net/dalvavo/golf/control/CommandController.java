package net.dalvavo.golf.control;

/**
 * The command manager as the views reach it. There is one instance, the one
 * CommandManager.getInstance() returns, so both names share the same packages, executor and busy
 * state.
 */
public class CommandController extends CommandManager {
    CommandController() {
    }

    public static CommandController getInstance() {
        return (CommandController) CommandManager.getInstance();
    }

    public void submit(Command command) {
        execute(command);
    }

    public void doCommand(Command command) {
        execute(command);
    }

    public void fireEvent(CommandEvent event) {
        dispatch(event);
    }
}
