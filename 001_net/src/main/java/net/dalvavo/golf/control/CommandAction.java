package net.dalvavo.golf.control;

/**
 * An action that runs the command its name stands for; the name may be qualified, such as
 * "net.dalvavo.jomt.jcontrol.SetLineArrow%arrow".
 */
public class CommandAction extends PopupMenuItem {
    private static final long serialVersionUID = 1L;

    public CommandAction(String commandName) {
        super(commandName);
    }
}
