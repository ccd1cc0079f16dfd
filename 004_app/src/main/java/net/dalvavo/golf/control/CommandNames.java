package net.dalvavo.golf.control;

/**
 * The names commands are recorded under, such as the label of their undo step.
 */
public final class CommandNames {

    private static final String DEFAULT_NAME = "Default";

    private CommandNames() {
    }

    /**
     * The name a command is recorded under until it sets a more specific one, such as
     * "ModifyName".
     */
    public static String defaultName() {
        return DEFAULT_NAME;
    }
}
