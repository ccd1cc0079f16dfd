package net.dalvavo.golf.control;

/**
 * Names of commands the views run on their own.
 */
public final class Commands {
    private Commands() {
    }

    /**
     * The command run before a tab of a property panel is left: it commits what was edited there.
     */
    public static String getTabChangeCommand() {
        return ControlFactory.commitCommand();
    }
}
