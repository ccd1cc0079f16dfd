package net.dalvavo.golf.control;

import java.beans.PropertyChangeListener;

/**
 * The actions of the main window's menus and tool bars. Besides the enabled state asked for,
 * an action can be held disabled by the state of a facet (disabledWhenOff) or of the loaded
 * project (disabledWhenOn); it is enabled only when neither holds it.
 */
public class DalvavoAction extends CommandAction {
    private static final long serialVersionUID = 1L;

    private boolean requestedEnabled = true;
    private boolean disabledWhenOff = false;
    private boolean disabledWhenOn = false;

    public DalvavoAction(String actionName) {
        super(actionName);
    }

    /**
     * The name of the command the action runs, without any argument.
     */
    public String getCommandName() {
        String name = getActionName();
        int sep = name.indexOf('%');
        return sep >= 0 ? name.substring(0, sep) : name;
    }

    public void setName(String name) {
        putValue(NAME, name);
    }

    public void setDisabledWhenOff(boolean disabledWhenOff) {
        this.disabledWhenOff = disabledWhenOff;
        applyEnabled();
    }

    public void setDisabledWhenOn(boolean disabledWhenOn) {
        this.disabledWhenOn = disabledWhenOn;
        applyEnabled();
    }

    @Override
    public void setEnabled(boolean enabled) {
        requestedEnabled = enabled;
        applyEnabled();
    }

    private void applyEnabled() {
        super.setEnabled(requestedEnabled && !disabledWhenOff && !disabledWhenOn);
    }

    public PropertyChangeListener[] listPropertyChangeListeners() {
        return getPropertyChangeListeners();
    }
}
