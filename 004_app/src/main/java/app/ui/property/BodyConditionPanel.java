/*
 * Adapts ConstraintPanel to show the single body condition of an operation: findConstraints yields
 * one constraint when the edited element is an Operation that has a body condition, and an empty
 * list otherwise. The up and down actions are null, and new body conditions are made through a
 * named command.
 */
package app.ui.property;

import java.util.ArrayList;
import java.util.List;

import net.dalvavo.golf.control.CommandAction;

import org.eclipse.uml2.uml.Constraint;
import org.eclipse.uml2.uml.Operation;

/**
 * Body-condition Panel.
 */
public class BodyConditionPanel extends ConstraintPanel {

    private static final long serialVersionUID = 5421738848369442961L;
    /**
     * Static and shared by every instance; it is returned as the constraint names and nothing here
     * ever fills it.
     */
    private static List<String> emptyNameList = new ArrayList<String>();


    @Override
	protected List<Constraint> findConstraints() {
		List<Constraint> results = new ArrayList<Constraint>();
		if (element instanceof Operation) {
			Constraint bodycondition = ((Operation) element).getBodyCondition();
			if (bodycondition != null) {
				results.add(bodycondition);
			}
		}
        return results;
    }

    @Override
    protected CommandAction createAddAction() {
        return new CommandAction("CreateBodyconditionFromPropView");
    }

    @Override
    protected CommandAction createUpAction() {
        return null;
    }

    @Override
    protected CommandAction createDownAction() {
        return null;
    }

    @Override
	public String getTabName() {
        return localize("projectview.tab.bodycondition.label");
    }

    @Override
    protected String getEditorTitle() {
        return localize("ui.dialog.edit_bodycondition.title");
    }

    @Override
    protected List<String> getConstraintNames() {
        return emptyNameList;
    }
}
