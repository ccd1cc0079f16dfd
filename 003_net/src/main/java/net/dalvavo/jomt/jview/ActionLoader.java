package net.dalvavo.jomt.jview;

import app.ui.ActionResources;
import app.ui.Platform;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.Action;

import net.dalvavo.golf.control.ActionBinder;
import net.dalvavo.golf.control.PopupMenuItem;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class for finding actions.
 */
public abstract class ActionLoader {
    private static final Logger LOGGER = LoggerFactory
            .getLogger(ActionLoader.class);

    /**
     * Subclasses fill this map. It must be non-null before getAction is called.
     */
    protected Map<String, Action> actionMap;

    private static final String COMMON_SUFFIX = ".common";

    public PopupMenuItem getAction(String actionKey) {
        // Null for an unknown key. Any stored value that is not a PopupMenuItem throws
        // ClassCastException.
        return (PopupMenuItem) actionMap.get(actionKey);
    }

    public Map<String, Action> getActionMap() {
        return actionMap;
    }

    protected PopupMenuItem[] loadActions(ActionResources res, String key) {
        // New PopupMenuItems are built from the keys. actionMap is not consulted, and a repeated
        // key gives a separate item.
        List<PopupMenuItem> list = new ArrayList<PopupMenuItem>();
        String[] menuKeys = res.getKeys(key);
        for (int i = 0; i < menuKeys.length; i++) {
            list = collectActions(res, menuKeys[i], list);
        }
        return list.toArray(new PopupMenuItem[list.size()]);
    }

    /**
     * Add menu items to a list.
     *
     * @param res the resource bundle, populated with actions
     * @param key the id of the menu whose actions are retrieved.
     * @param list the list to add items to
     * @return the list of menu items supplied plus new ones
     */
    private List<PopupMenuItem> collectActions(ActionResources res, String key,
            List<PopupMenuItem> list) {
        // The ".common" entries come first in each menu's block.
        list = addActions(res, key + COMMON_SUFFIX, list);
        list = addActions(res, key, list);
        return list;
    }

    /**
     * Add menu items to a list.
     *
     * @param res the resource bundle, populated with actions
     * @param key the id of the menu whose actions are retrieved.
     * @param list the list to add items to
     * @return the list of menu items supplied plus new ones
     */
    private List<PopupMenuItem> addActions(ActionResources res, String key,
            List<PopupMenuItem> list) {
        String[] keys = res.getKeys(key);
        for (int i = 0; i < keys.length; i++) {
            PopupMenuItem action = new PopupMenuItem(keys[i]);
            list.add(action);
        }
        return list;
    }

    /**
     * Retrieve an array of actions.
     *
     * @param res contains actions
     * @param key the reference to the required actions. The actions listed
     *            under the key with a trailing ".common" come first.
     * @return an array of actions
     * @see #loadActions(ActionResources, String)
     */
    protected PopupMenuItem[] loadActionArray(ActionResources res, String key) {
        // Unlike loadActions, this uses existing actions from actionMap. Missing ones are only
        // logged and dropped, so the array can be shorter than the key list.
        List<PopupMenuItem> list = new ArrayList<PopupMenuItem>();
        list = collectExistingActions(res, key + COMMON_SUFFIX, list);
        list = collectExistingActions(res, key, list);
        return list.toArray(new PopupMenuItem[list.size()]);
    }

    /**
     * Add menu items to a list.
     *
     * @param res the resource bundle, populated with actions
     * @param key the id of the menu whose actions are retrieved.
     * @param list the list to add items to
     * @return the list of menu items supplied plus new ones
     */
    private List<PopupMenuItem> collectExistingActions(ActionResources res,
            String key,
            List<PopupMenuItem> list) {
        String[] keys = res.getKeys(key);
        for (int i = 0; i < keys.length; i++) {
            PopupMenuItem action = getAction(keys[i]);
            if (action != null) {
                list.add(action);
            } else {
                LOGGER.debug("action = null, action = {}", keys[i]);
            }
        }
        return list;
    }

    /**
     * Search for menu items.
     *
     * @param keys the id of the menu items to retrieve.
     * @return array of actions
     */
    private Action[] lookupActions(String[] keys) {
        // Missing actions stay as nulls, so each index still matches its key.
        Action[] actions = new Action[keys.length];
        for (int i = 0; i < actions.length; i++) {
            actions[i] = getAction(keys[i]);
            if (actions[i] == null) {
                LOGGER.debug("action[{}] = null, action = {}", i, keys[i]);
            }
        }
        return actions;
    }

    /**
     * Turn actions on or off.
     *
     * @param actions references to actions, null entries are skipped.
     * @param enabled true if the actions should be enabled
     */
    protected void setActionsEnabled(PopupMenuItem[] actions, boolean enabled) {
        for (int i = 0; i < actions.length; i++) {
            if (actions[i] != null) {
                actions[i].setEnabled(enabled);
            }
        }
    }

    /**
     * Connect actions to properties.
     *
     * @param res contains the actions
     * @param control the object whose properties are bound
     * @param bind the binder that connects properties to actions
     * @param ownerKey the key of the element wrapping the actions, e.g., a menu.
     * @return the binder object after binding
     */
    protected ActionBinder bindActions(ActionResources res, Object control, ActionBinder bind, String ownerKey) {
        String[] keys = res.getKeys(ownerKey);
        for (int i = 0; i < keys.length; i++) {
            String propertyName = res.getString(keys[i] + ".property");
            String actionsKey = keys[i] + ".actions";
            String[] actionIds = resolveActionKeys(res, actionsKey);
            // Each key needs an ".is_sync" entry, since the value is dereferenced without a null
            // check.
            String isSync = res.getString(keys[i] + ".is_sync");
            Action[] actions = lookupActions(actionIds);
            // Only "true", in any letter case, binds synchronized. Any other value binds
            // unsynchronized.
            if (isSync.equalsIgnoreCase("true")) {
                bind.bind(control, propertyName, actions, true);
            } else {
                bind.bind(control, propertyName, actions, false);
            }
        }
        return bind;
    }

    /**
     * <p>
     * For each ".actions" entry in a resource file, we take all of the actions in
     * a common block as well as the immediate block to find all the actions
     * that should be considered here.
     * <p>
     * For an ".actions" key, the entries listed under the owner key add
     * their own ".action" values.
     * <p>
     * We then return an array of the actions.
     * </p>
     *
     * @param res resource bundle containing <code>actionKey</code>s.
     * @param actionKey the key of the space delimited action list
     * @return action id list
     */
    protected String[] resolveActionKeys(ActionResources res, String actionKey) {
        // Example: "edit.actions.common"="copy", "edit.actions"="paste", "edit"="a b",
        // "a.action"="cut", "b.action"="undo". Platform.split then receives "copy paste cut undo",
        // common before local before children.
        String actions = "";

        // collect the common actions
        String commonKey = actionKey + COMMON_SUFFIX;
        String commonValue = res.getString(commonKey);
        if (commonValue != null) {
            actions += commonValue;
        }

        // add the local actions
        String localValue = res.getString(actionKey);
        if (localValue != null) {
            actions += " " + localValue; // separator
        }

        // add the children actions
        if (actionKey.endsWith(".actions")) {
            // "edit.actions" yields the owner key "edit". Its value is split on single spaces.
            String ownerKey = actionKey.substring(0, actionKey.length() - ".actions".length());
            String owner = res.getString(ownerKey);
            if (owner != null && !owner.isEmpty()) {
                for (String key : owner.split(" ")) {
                    String childActionKey = String.format("%s.action", key);
                    String childAction = res.getString(childActionKey);
                    if (childAction != null) {
                        actions += " " + childAction;
                    }
                }
            }
        }

        // now build up the actual array of actions
        return Platform.split(actions);
    }
}
