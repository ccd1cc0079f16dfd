package net.dalvavo.golf.control;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * A set of rules applied to every property change it hears.
 */
public class ActionStateMap implements ChangeHandler {
    private final List<ActionStateRule> rules = new ArrayList<>();

    public void addRule(ActionStateRule rule) {
        rules.add(rule);
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        for (ActionStateRule rule : rules) {
            rule.apply(event);
        }
    }
}
