/*
 * ConstraintPanel variant that lists an Operation's postconditions. findConstraints supplies the
 * rows, and the three action factories name the postcondition-specific add, move-up and move-down
 * actions. The tab label and editor dialog title come from postcondition localization keys.
 */
package app.ui.property;

import java.util.ArrayList;
import java.util.List;

import net.dalvavo.golf.control.DalvavoAction;

import org.eclipse.uml2.uml.Constraint;
import org.eclipse.uml2.uml.Operation;

public class PostconditionPanel extends ConstraintPanel {

    private static final long serialVersionUID = 7494241069324482561L;

    /**
     * Static, so every PostconditionPanel instance shares this one list, which getConstraintNames
     * hands out. It starts empty.
     */
    private static List<String> postconditionNames = new ArrayList<String>();

    @Override
    protected List<Constraint> findConstraints() {
        if (element instanceof Operation) {
            return ((Operation) element).getPostconditions();
        }
        // Any element that is not an Operation, including null, gets a fresh empty list and so
        // shows no rows.
        return new ArrayList<Constraint>();
    }

    @Override
    protected DalvavoAction createAddAction() {
        return new DalvavoAction("CreatePostconditionFromPropView");
    }

    @Override
    protected DalvavoAction createUpAction() {
        return new DalvavoAction("UpPostconditionConstraintFromPropView");
    }

    @Override
    protected DalvavoAction createDownAction() {
        return new DalvavoAction("DownPostconditionConstraintFromPropView");
    }

    @Override
    public String getTabName() {
        return localize("projectview.tab.postcondition.label");
    }

    @Override
    protected String getEditorTitle() {
        return localize("ui.dialog.edit_postcondition.title");
    }

    @Override
    protected List<String> getConstraintNames() {
        return postconditionNames;
    }
}
