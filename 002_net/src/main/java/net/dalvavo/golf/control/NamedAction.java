package net.dalvavo.golf.control;

/**
 * An action that runs the command named by its action name (for example
 * "ConvertToUMLFromPrj%Class"); handlers use it to forward their event to that command.
 */
public class NamedAction extends PopupMenuItem {
    private static final long serialVersionUID = 1L;

    public NamedAction(String actionName) {
        super(actionName);
    }
}
