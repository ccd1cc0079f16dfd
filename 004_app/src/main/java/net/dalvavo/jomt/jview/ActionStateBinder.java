/*
 * Binds named Swing actions from the resource configuration to menu-bar items and tool-bar
 * buttons, and keeps their enabled state in step with project and facet properties. The
 * constructor indexes the configured actions by name. setMenuBar and setToolBar must run before
 * any lookup, because the searches return null without them and no component gets wired.
 * registerListeners attaches two cached listeners to the project model and application settings:
 * one reacts to isLoadedPrj and one to facet keys, each toggling the actions a config section
 * lists. replaceAction moves a menu item's and button's wiring from the action held under a name
 * to a new one, and updateDiagramActions uses it for editor-specific actions.
 */
package net.dalvavo.jomt.jview;

import app.ui.ViewContext;

import app.ui.property.ComponentActionSync;
import app.ui.property.ConfigReader;
import app.ui.property.AppSettings;
import app.ui.property.ToolBarButton;
import app.ui.property.AppRegistry;
import app.ui.property.Resources;
import app.ui.property.ModelElementSource;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;
import javax.swing.UIManager;

import net.dalvavo.golf.control.ActionStateMap;
import net.dalvavo.golf.control.ActionStateRule;
import net.dalvavo.golf.control.DalvavoAction;
import net.dalvavo.jmodel.ProjectNode;
import net.dalvavo.jmodel.ProjectModel;
import net.dalvavo.jmodel.FacetRegistry;

public class ActionStateBinder extends ActionBinderBase {
	private JMenuBar menuBar;
	protected JToolBar toolBar;
	/**
	 * Loaded once per instance from the "management.actions" section; the constructor reads this
	 * array, so field initialisation must precede it.
	 */
	private DalvavoAction[] actions = loadActions(Resources.getInstance(), "management.actions");
	/**
	 * Both listeners are created lazily and cached, so repeated registration reuses the same
	 * instances.
	 */
	private PropertyChangeListener projectLoadListener = null;
	private PropertyChangeListener facetStateListener = null;

	public ActionStateBinder() {
		actionsByName = new HashMap<>();
		for (int i = 0; i < actions.length; i++) {
			DalvavoAction action = actions[i];
			// Keyed by each action's NAME value; if two actions share a name, the later one in the
			// array replaces the earlier one.
			actionsByName.put((String)action.getValue(DalvavoAction.NAME), action);
		}
	}

	public void updateLookAndFeelMenu() {
		registerListeners();
		initInitialStates();

		String menu = null;
		// An id outside the five handled here leaves menu null, so no look-and-feel item is
		// selected.
		String id = UIManager.getLookAndFeel().getID();
		if (id.equals("Windows")) {
			menu = "ChangeLookAndFeel%Windows";
		} else if (id.equals("Motif")) {
			menu = "ChangeLookAndFeel%Motif";
		} else if (id.equals("Metal")) {
			menu = "ChangeLookAndFeel%Metal";
		} else if (id.equals("Mac")) {
			menu = "ChangeLookAndFeel%Mac";
		} else if (id.equals("GTK")) {
			menu = "ChangeLookAndFeel%GTK";
		}
		if (menu != null) {
			JMenuItem menuItem = findMenuItem(menuBar, menu);
			if (menuItem != null) {
				menuItem.setSelected(true);
			}
		}
	}

	/**
	 * Keeps the actions of the project state (such as those that need a loaded project) in step
	 * with it from now on: those are disabled until a project is loaded.
	 */
	public void bindProjectState() {
		registerListeners();
	}

	private void registerListeners() {
		// Reattaching removes before adding, and the listener instances are cached, so calling
		// this more than once does not register a listener twice.
		reattachListener(createProjectLoadListener());
		reattachListener(createFacetStateListener());

		int i = 0;
		// Firing isLoadedPrj from true to false runs the project listener with false, disabling
		// every project-dependent action until a real load fires true.
		AppRegistry.projectModel.fireBooleanChange("isLoadedPrj", true, false);
		AppRegistry.projectModel.refreshAll();
	}

	private void reattachListener(PropertyChangeListener listener) {
		detachListener(listener);
		attachListener(listener);
	}

	private void detachListener(PropertyChangeListener listener) {
		if (AppRegistry.projectModel != null) {
			AppRegistry.projectModel.removePropertyChangeListener(listener);
		}
		AppSettings.changeSupport.removePropertyChangeListener(listener);
	}

	private void attachListener(PropertyChangeListener listener) {
		if (AppRegistry.projectModel != null) {
			AppRegistry.projectModel.addPropertyChangeListener(listener);
		}
		AppSettings.changeSupport.addPropertyChangeListener(listener);
	}

	/**
	 * Builds a map from facet key to actions: for every facet, each menu path in
	 * "management.active_facets_menu_action_state" whose property equals that key adds its
	 * actions. Later paths append to the facet's earlier list.
	 */
	private PropertyChangeListener createFacetStateListener() {
		if (facetStateListener != null) {
			return facetStateListener;
		}

		// collect the synced actions of each facet and toggle them on facet changes
		ConfigReader config = Resources.getInstance();
		final Map<String, List<DalvavoAction>> facetStates = new HashMap<String, List<DalvavoAction>>();

		List<String> facetNames = FacetRegistry.getFacetNames();
		for (String facetName : facetNames) {
			String facetKey = FacetRegistry.getFacetKey(facetName);
			for (String menuPath : config.getList("management.active_facets_menu_action_state")) {
				List<DalvavoAction> syncTargets = new ArrayList<DalvavoAction>();
				List<DalvavoAction> alreadyAdded = facetStates.get(facetKey);
				if (alreadyAdded != null) {
					syncTargets.addAll(alreadyAdded);
				}
				syncTargets.addAll(findActions(config, menuPath, facetKey));
				facetStates.put(facetKey, syncTargets);
			}
		}

		facetStateListener = new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent e) {
				String key = e.getPropertyName();
				// Properties that are not facet keys, such as isLoadedPrj, are ignored here and
				// handled by the project listener.
				if (!facetStates.keySet().contains(key)) {
					return;
				}
				// Changes coming from model elements while a project is still loading are skipped,
				// so the facet actions do not flicker during the load.
				if (e.getSource() instanceof ModelElementSource
						&& AppRegistry.projectModel.isLoadingProject()) {
					return;
				}
				// Parsing via toString accepts Boolean or String values; only a case-insensitive
				// "true" enables the actions, and any other text disables them.
				Boolean newValue = Boolean.valueOf(e.getNewValue().toString());
				for (DalvavoAction action : facetStates.get(key)) {
					applyFacetState(action, newValue);
				}
			}
		};
		return facetStateListener;
	}

	private PropertyChangeListener createProjectLoadListener() {
		if (projectLoadListener != null) {
			return projectLoadListener;
		}

		// Collects only actions whose config section names "isLoadedPrj" as its property; see
		// collectSyncActions for the rules a section must meet.
		final List<DalvavoAction> projectStates = findActions(Resources.getInstance(),
			"management.project_manager_action_state" + ".is_loaded_project", "isLoadedPrj");

		projectLoadListener = new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent e) {
					if (e.getPropertyName().equals("isLoadedPrj")) {
						boolean value = Boolean.valueOf(e.getNewValue().toString()).booleanValue();
						for (DalvavoAction action : projectStates) {
							applyLoadedState(action, value);
						}
					}
				}
			};
		return projectLoadListener;
	}

	/**
	 * Facet actions use the disabled-when-off flag and loaded-state actions use the
	 * disabled-when-on flag; both set the flag to the inverse of value and then apply value as the
	 * enabled state.
	 */
	private void applyFacetState(DalvavoAction action, boolean value) {
		action.setDisabledWhenOff(!value);
		action.setEnabled(value);
	}

	private void applyLoadedState(DalvavoAction action, boolean value) {
		action.setDisabledWhenOn(!value);
		action.setEnabled(value);
	}

	/**
	 * The bound action of the name; a new one keeps the menu bar's item and the tool bar's button
	 * of that command enabled as it is.
	 */
	@Override
	protected Action createAction(String name) {
		// Membership is read before the superclass call, so the test reflects whether the name was
		// bound before this call.
		boolean bound = actionsByName.containsKey(name);
		Action action = super.createAction(name);
		if (bound) {
			return action;
		}
		JMenuItem item = findMenuItem(menuBar, name);
		if (item != null) {
			action.addPropertyChangeListener(new ComponentActionSync(item));
		}
		AbstractButton button = findToolBarButton(toolBar, name);
		if (button != null) {
			action.addPropertyChangeListener(new ComponentActionSync(button));
		}
		return action;
	}

	private List<DalvavoAction> findActions(ConfigReader config, String menuPath, String syncTarget) {
		// Keeps only DalvavoAction instances; other Action types returned by createAction are
		// dropped.
		return Lists.newArrayList(Iterables.filter(collectSyncActions(config, menuPath, syncTarget), DalvavoAction.class));
	}

	/**
	 * Returns an empty list unless "<path>.is_sync" equals "true" ignoring case and
	 * "<path>.property" equals syncTarget. Example: is_sync "TRUE", property "isLoadedPrj",
	 * actions [A, B] and target "isLoadedPrj" give two actions; a target of "x" gives none.
	 */
	private List<Action> collectSyncActions(ConfigReader config, String menuPath, String syncTarget) {
		ArrayList<Action> actions = new ArrayList<Action>();

		if (!config.getString(menuPath + ".is_sync").equalsIgnoreCase("true")) {
			return actions;
		}

		String property = config.getString(menuPath + ".property");
		if (syncTarget.equals(property)) {
			Arrays.stream(readStringArray(config, menuPath + ".actions"))
					.forEach(actionName -> {
						actions.add(createAction(actionName));
					});
		}
		return actions;
	}

	private void initInitialStates() {
		// Uses applyFacetState, so the first action starts disabled and the second starts enabled,
		// as their config keys name them.
		DalvavoAction maxAction = findDalvavoAction(Resources.getInstance(), "management.actions.initial_status_is_false");
		applyFacetState(maxAction, false);
		DalvavoAction minAction = findDalvavoAction(Resources.getInstance(), "management.actions.initial_status_is_true");
		applyFacetState(minAction, true);
	}

	public void updateDiagramActions(Editor editor) {
		String[] actionNames = readStringArray(
				Resources.getInstance(), "management.update_diagram_action.actions");
		// With no editor, every listed name gets a new disabled action; otherwise each name is
		// rebound to the editor's own action from its action map.
		if (editor == null) {
			for (int i = 0; i < actionNames.length; i++) {
				createDisabledAction(actionNames[i]);
			}
		} else {
			for (int i = 0; i < actionNames.length; i++) {
				replaceAction(editor.getActionMap().get(actionNames[i]));
			}
		}
	}

	public void createDisabledAction(String actionName) {
		DalvavoAction action = new DalvavoAction(actionName);
		// replaceAction runs first so that the new component listeners exist when
		// setEnabled(false) fires. If the name is not bound to a DalvavoAction, replaceAction
		// stores nothing and only this unregistered action is disabled.
		replaceAction(action);
		action.setEnabled(false);
	}

	protected void replaceAction(Action newAction) {
		// DalvavoAction instances are keyed by their action name, and other actions by their NAME
		// value.
		String actionName = (String)newAction.getValue(DalvavoAction.NAME);
		if (newAction instanceof DalvavoAction) {
			actionName = ((DalvavoAction)newAction).getActionName();
		}
		Object current = actionsByName.get(actionName);
		DalvavoAction currentAction = (current instanceof DalvavoAction)
			? (DalvavoAction)current : null;
		// Only names already bound to a DalvavoAction can be replaced; replacing with the same
		// action changes nothing.
		if (currentAction == null) {
			return;
		}
		if (currentAction.equals(newAction)) {
			return;
		}
		if (newAction instanceof DalvavoAction) {
			((DalvavoAction)newAction).setName((String)currentAction.getValue(DalvavoAction.NAME));
		}

		PropertyChangeListener[] listeners = currentAction.listPropertyChangeListeners();

		JMenuItem item = findMenuItem(menuBar, actionName);
		// The old action's sync listener for this item is removed, so later state changes on the
		// old action no longer reach the component.
		ComponentActionSync old = ComponentActionSync.find(item, listeners);
		if (old != null) {
			currentAction.removePropertyChangeListener(old);
		}
		if (item != null) {
			item.removeActionListener(currentAction);
			item.addActionListener(newAction);
			newAction.addPropertyChangeListener(new ComponentActionSync(item));
			// The enabled state is copied at once, because the new sync listener only reacts to
			// later property changes.
			item.setEnabled(newAction.isEnabled());
		}

		AbstractButton button = findToolBarButton(toolBar, actionName);
		ComponentActionSync oldButton = ComponentActionSync.find(button, listeners);
		if (oldButton != null) {
			currentAction.removePropertyChangeListener(oldButton);
		}
		if (button != null) {
			button.removeActionListener(currentAction);
			button.addActionListener(newAction);
			newAction.addPropertyChangeListener(new ComponentActionSync(button));
			button.setEnabled(newAction.isEnabled());
		}

		// Stored last, after the menu item and button have been rewired to the new action.
		actionsByName.put(actionName, newAction);
		return;
	}

	/**
	 * Matches direct children by action command. Nested tool bars are searched one level deep, and
	 * only their ToolBarButton children can match there. Returns null for a null bar or when
	 * nothing matches.
	 */
	protected static AbstractButton findToolBarButton(JToolBar bar, String name) {
		if (bar != null) {
			for (int i = 0; i < bar.getComponentCount(); i++) {
				Component c = bar.getComponentAtIndex(i);
				if ((c instanceof AbstractButton)
						&& ((AbstractButton)c).getActionCommand().equals(name)) {
					return ((AbstractButton)c);
				}

				if (c instanceof JToolBar) {
					JToolBar innerToolBar = (JToolBar)c;
					for (int j = 0; j < innerToolBar.getComponentCount(); j++) {
						Component inner = innerToolBar.getComponentAtIndex(j);
						if ((inner instanceof ToolBarButton)
								&& ((JButton)inner).getActionCommand().equals(name)) {
							return ((JButton)inner);
						}
					}
				}
			}
		}
		return null;
	}

	public static JMenuItem findMenuItem(JMenuBar bar, String name) {
		JMenuItem menu = null;
		if (bar != null) {
			for (int i = 0; i < bar.getMenuCount(); i++) {
				// Menus are searched in bar order, depth first, so the first match wins.
				menu = findMenuItemIn(name, bar.getMenu(i));
				if (menu != null) {
					return menu;
				}
			}
		}
		return menu;
	}

	private static JMenuItem findMenuItemIn(String name, JMenu menu) {
		JMenuItem menuItem = null;
		for (int i = 0; i < menu.getItemCount(); i++) {
			JMenuItem child = menu.getItem(i);
			// JMenu.getItem returns null for non-item entries such as separators, so those are
			// skipped.
			if (child == null) {
				continue;
			}

			String command = child.getActionCommand();
			if (command == null) {
				continue;
			}

			if (command.equals(name)) {
				return child;
			} else if (command.startsWith("*c") && command.endsWith(name)) {
				return child;
			}

			// A submenu is searched only after its own command failed to match, so a matching
			// JMenu is returned itself.
			if (child instanceof JMenu) {
				JMenuItem found = findMenuItemIn(name, (JMenu)child);
				if (found != null) {
					return found;
				}
			}
		}
		return menuItem;
	}

	protected ActionStateMap createProjectActionState(ProjectNode project) {
		ActionStateMap actionState = new ActionStateMap();
		// Each create method starts from an empty map and fills it from the named config section
		// for its context object.
		return fillActionState(Resources.getInstance(), project, actionState, "management.project_action_state");
	}

	protected ActionStateMap createViewActionState(ViewContext viewContext) {
		ActionStateMap actionState = new ActionStateMap();
		return fillActionState(Resources.getInstance(), viewContext, actionState, "management.view_action_state");
	}

	protected ActionStateMap createNavigationActionState(NavigationContext navigationNode) {
		ActionStateMap actionState = new ActionStateMap();
		return fillActionState(Resources.getInstance(), navigationNode, actionState, "management.navigation_action_state");
	}

	protected ActionStateMap createUndoRedoState(ProjectModel projectModel) {
		ActionStateMap state = new ActionStateMap();
		// A single rule watches isLoadedPrj on the given model and covers Undo and Redo, both
		// obtained through createAction.
		state.addRule(new ActionStateRule(projectModel, "isLoadedPrj", false,
				new Action[]{
						createAction("Undo"),
						createAction("Redo")
				}, false));
		return state;
	}

	protected ActionStateMap createDiagramEditorActionState(DiagramEditor editor) {
		ActionStateMap actionState = new ActionStateMap();
		return fillActionState(Resources.getInstance(), editor, actionState, "management.diagram_editor_action_state");
	}

	/**
	 * Must be set before actions are created or replaced, since every menu lookup depends on it.
	 */
	public void setMenuBar(JMenuBar menuBar) {
		this.menuBar = menuBar;
	}

	public void setToolBar(JToolBar toolBar) {
		this.toolBar = toolBar;
	}

	/** The registered actions by name. */
	public java.util.Map<String, Action> getActions() {
		return getActionMap();
	}

	/** Binds the diagram actions to the current editor again, e.g. after settings changed. */
	public void refresh() {
		// A null current editor disables every listed diagram action.
		updateDiagramActions(app.ui.property.AppContext.diagramView.getCurrentEditor());
	}
}
