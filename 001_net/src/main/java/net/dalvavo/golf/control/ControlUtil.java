package net.dalvavo.golf.control;

/**
 * Access to the state of the command manager.
 */
public final class ControlUtil {
    private ControlUtil() {
    }

    /**
     * The command the CommandManager is running, or null when none runs.
     */
    public static Command getCurrentCommand() {
        return CommandManager.getInstance().getCurrentCommand();
    }
}
