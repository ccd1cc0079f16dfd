package net.dalvavo.golf.control;

/**
 * Base for objects that fire command events. The events go to the CommandManager, which runs
 * them.
 */
public class CommandSource {
    public void fireCommand(CommandEvent event) {
        CommandManager.getInstance().dispatch(event);
    }
}
