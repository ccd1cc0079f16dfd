package net.dalvavo.jomt.jview;

import app.ui.ViewContext;
import app.ui.property.ConfigReader;
import net.dalvavo.jmodel.ProjectNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;

import net.dalvavo.golf.control.ActionStateMap;
import net.dalvavo.golf.control.ActionStateRule;
import net.dalvavo.golf.control.DalvavoAction;

/**
 * Base of the binders that keep the main window's actions in step with the application state.
 * Actions are read from configuration: an entry lists action names separated by commas.
 * Action-state rules are read as
 * <pre>
 * key = rule1, rule2
 * key.rule1.property = name of a boolean property of the source
 * key.rule1.actions = actions enabled while the property is true
 * key.rule1.initial = true or false, the state before the first change (default false)
 * key.rule1.inverted = true to enable the actions while the property is false
 * </pre>
 */
public abstract class ActionBinderBase {

    /** The bound actions by name; subclasses fill it. */
    protected Map<String, Action> actionsByName = new HashMap<>();

    public Map<String, Action> getActionMap() {
        return actionsByName;
    }

    /**
     * The entry split at commas; an empty array for a missing entry.
     */
    protected String[] readStringArray(ConfigReader config, String key) {
        return config.getStringArray(key);
    }

    /**
     * One new action for each name listed under the key.
     */
    protected DalvavoAction[] loadActions(ConfigReader config, String key) {
        String[] names = readStringArray(config, key);
        DalvavoAction[] actions = new DalvavoAction[names.length];
        for (int i = 0; i < names.length; i++) {
            actions[i] = new DalvavoAction(names[i]);
        }
        return actions;
    }

    /**
     * The bound action of the first name listed under the key, or null when none is listed or
     * bound.
     */
    protected DalvavoAction findDalvavoAction(ConfigReader config, String key) {
        for (String name : readStringArray(config, key)) {
            Action action = actionsByName.get(name);
            if (action instanceof DalvavoAction) {
                return (DalvavoAction) action;
            }
        }
        return null;
    }

    /**
     * The bound action of the name; a new one is bound when there is none yet.
     */
    protected Action createAction(String name) {
        Action action = actionsByName.get(name);
        if (action == null) {
            action = new DalvavoAction(name);
            actionsByName.put(name, action);
        }
        return action;
    }

    protected ActionStateMap fillActionState(ConfigReader config, ProjectNode source, ActionStateMap state, String key) {
        return fillRules(config, source, state, key);
    }

    protected ActionStateMap fillActionState(ConfigReader config, ViewContext source, ActionStateMap state, String key) {
        return fillRules(config, source, state, key);
    }

    protected ActionStateMap fillActionState(ConfigReader config, NavigationContext source, ActionStateMap state, String key) {
        return fillRules(config, source, state, key);
    }

    protected ActionStateMap fillActionState(ConfigReader config, DiagramEditor source, ActionStateMap state, String key) {
        return fillRules(config, source, state, key);
    }

    private ActionStateMap fillRules(ConfigReader config, Object source, ActionStateMap state, String key) {
        for (String rule : readStringArray(config, key)) {
            String prefix = key + "." + rule;
            String property = config.getString(prefix + ".property");
            if (property == null) {
                continue;
            }
            List<Action> actions = new ArrayList<>();
            for (String name : readStringArray(config, prefix + ".actions")) {
                actions.add(createAction(name));
            }
            boolean initial = Boolean.parseBoolean(config.getString(prefix + ".initial"));
            boolean inverted = Boolean.parseBoolean(config.getString(prefix + ".inverted"));
            state.addRule(new ActionStateRule(source, property, initial,
                    actions.toArray(new Action[actions.size()]), inverted));
        }
        return state;
    }
}
