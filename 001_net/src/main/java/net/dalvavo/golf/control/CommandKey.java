package net.dalvavo.golf.control;

/**
 * The key of a command, such as "ShowHideProjectView%projectView", given as the action that runs
 * it.
 */
public class CommandKey extends SelectionAction {
    private static final long serialVersionUID = 1L;

    public CommandKey(String key) {
        super(key);
    }
}
