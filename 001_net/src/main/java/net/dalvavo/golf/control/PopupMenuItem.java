package net.dalvavo.golf.control;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;

/**
 * A menu or button action that runs a named command. The name is a command name, optionally with
 * an argument after '%' (for example "SetProjectProperty%set"); choosing the item asks the
 * CommandManager to run that command, with the event's source as its source.
 */
public class PopupMenuItem extends AbstractAction {
    private static final long serialVersionUID = 1L;

    private final String actionName;

    public PopupMenuItem(String actionName) {
        super(actionName);
        this.actionName = actionName;
        putValue(ACTION_COMMAND_KEY, actionName);
    }

    /**
     * The command name this item runs, as given to the constructor.
     */
    public String getActionName() {
        return actionName;
    }

    /**
     * The label shown for the item.
     */
    public String getCaption() {
        return (String) getValue(NAME);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (!isEnabled()) {
            return;
        }
        Object source = e != null ? e.getSource() : this;
        int id = e != null ? e.getID() : ActionEvent.ACTION_PERFORMED;
        int modifiers = e != null ? e.getModifiers() : 0;
        CommandManager.getInstance().dispatch(new CommandEvent(source, id, actionName, null, modifiers));
    }

    /**
     * The component an action event came from. For an item of a popup menu this is the
     * component the menu was opened on. Null when the source is not a component.
     */
    public static Component findSourceComponent(ActionEvent e) {
        Object source = e.getSource();
        if (!(source instanceof Component)) {
            return null;
        }
        Component component = (Component) source;
        while (component != null && component.getParent() instanceof JPopupMenu) {
            component = ((JPopupMenu) component.getParent()).getInvoker();
        }
        return component;
    }
}
