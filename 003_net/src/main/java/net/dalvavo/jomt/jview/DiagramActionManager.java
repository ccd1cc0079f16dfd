package net.dalvavo.jomt.jview;

import app.menu.handlers.Messages;
import app.ui.ActionResources;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.swing.Action;

import net.dalvavo.golf.control.ActionStateMap;
import net.dalvavo.golf.control.ActionStateRule;
import net.dalvavo.golf.control.ChangeHandler;
import net.dalvavo.golf.control.PopupMenuItem;
import net.dalvavo.golf.model.ActionModel;
import net.dalvavo.jmodel.PresentationModel;
import net.dalvavo.project.Project;

/**
 * The popup actions of a diagram editor and the listeners that enable and disable them. The
 * actions are listed under "diagram.actions" of the diagram resources. Each listener follows the
 * rules listed under its key:
 * <pre>
 * key = rule1, rule2
 * key.rule1.property = boolean property of the source
 * key.rule1.actions = actions enabled while the property is true
 * key.rule1.inverted = true to enable them while it is false
 * key.rule1.initial = true when the actions start enabled
 * </pre>
 */
public class DiagramActionManager extends ActionLoader {

    private final PopupMenuItem[] actions;

    public DiagramActionManager() {
        actions = loadActions(Messages.getDiagramResources(), "diagram.actions");
        actionMap = new HashMap<>();
        for (PopupMenuItem item : actions) {
            // A later action of the same name replaces an earlier one.
            actionMap.put((String) item.getValue(Action.NAME), item);
        }
    }

    public PopupMenuItem[] getActions() {
        return actions;
    }

    public ChangeHandler createProjectActions(PresentationModel presentationModel) {
        return createState(presentationModel, "diagram.presentation_action_state");
    }

    public ChangeHandler createClipboardActions(ActionModel model) {
        return createState(model, "diagram.clipboard_action_state");
    }

    public ChangeHandler createStyleActions(Project project) {
        return createState(project, "diagram.project_action_state");
    }

    public ChangeHandler createReadOnlyActions(DiagramEditor editor) {
        return createState(editor, "diagram.read_only_action_state");
    }

    public ChangeHandler createEditorActions(DiagramEditor editor) {
        return createState(editor, "diagram.editor_action_state");
    }

    private ActionStateMap createState(Object source, String key) {
        ActionStateMap state = new ActionStateMap();
        ActionResources res = Messages.getDiagramResources();
        for (String rule : res.getKeys(key)) {
            String prefix = key + "." + rule;
            String[] property = res.getKeys(prefix + ".property");
            if (property.length == 0) {
                continue;
            }
            List<Action> ruleActions = new ArrayList<>();
            for (String name : res.getKeys(prefix + ".actions")) {
                Action action = actionMap.get(name);
                if (action != null) {
                    ruleActions.add(action);
                }
            }
            boolean inverted = Arrays.asList(res.getKeys(prefix + ".inverted")).contains("true");
            boolean initial = Arrays.asList(res.getKeys(prefix + ".initial")).contains("true");
            state.addRule(new ActionStateRule(source, property[0], initial,
                    ruleActions.toArray(new Action[ruleActions.size()]), inverted));
        }
        return state;
    }
}
