package net.dalvavo.golf.control;

import java.beans.PropertyChangeEvent;

import javax.swing.Action;

/**
 * Ties the enabled state of some actions to a boolean property of one bean: the actions are
 * enabled while the property is true, or while it is false when the rule is inverted. Until the
 * first change they keep the initial state given.
 */
public class ActionStateRule {
    private final Object bean;
    private final String propertyName;
    private final Action[] actions;
    private final boolean inverted;

    public ActionStateRule(Object bean, String propertyName, boolean initialState, Action[] actions, boolean inverted) {
        this.bean = bean;
        this.propertyName = propertyName;
        this.actions = actions;
        this.inverted = inverted;
        setEnabled(initialState);
    }

    /**
     * Applies the change when it is of this rule's property and comes from its bean.
     */
    public void apply(PropertyChangeEvent event) {
        if (!propertyName.equals(event.getPropertyName())) {
            return;
        }
        if (bean != null && event.getSource() != bean) {
            return;
        }
        Object value = event.getNewValue();
        boolean on = value != null && Boolean.parseBoolean(value.toString());
        setEnabled(on != inverted);
    }

    private void setEnabled(boolean enabled) {
        for (Action action : actions) {
            if (action != null) {
                action.setEnabled(enabled);
            }
        }
    }
}
