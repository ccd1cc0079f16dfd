/*
 * ConstraintPanel variant that lists an Operation's preconditions. Its action names, tab label and
 * dialog title all use precondition-specific keys, and the inherited panel does the rest.
 */
package app.ui.property;

import java.util.ArrayList;
import java.util.List;

import net.dalvavo.golf.control.DalvavoAction;

import org.eclipse.uml2.uml.Constraint;
import org.eclipse.uml2.uml.Operation;

public class PreconditionPanel extends ConstraintPanel {

	private static final long serialVersionUID = -8292276254007810721L;

	/**
	 * Static, so all PreconditionPanel instances share one names list through getConstraintNames.
	 * It starts empty.
	 */
	private static List<String> preconditionNames = new ArrayList<String>();

	@Override
	protected List<Constraint> findConstraints() {
		if (element instanceof Operation) {
			return ((Operation) element).getPreconditions();
		} else {
			// A null or non-Operation element yields a fresh empty list, giving an empty table.
			return new ArrayList<Constraint>();
		}
	}

	@Override
	protected DalvavoAction createAddAction() {
		return new DalvavoAction("CreatePreconditionFromPropView");
	}

	@Override
	protected DalvavoAction createUpAction() {
		return new DalvavoAction("UpPreconditionConstraintFromPropView");
	}

	@Override
	protected DalvavoAction createDownAction() {
		return new DalvavoAction("DownPreconditionConstraintFromPropView");
	}

	@Override
	public String getTabName() {
		return localize("projectview.tab.precondition.label");
	}

	@Override
	protected String getEditorTitle() {
		return localize("ui.dialog.edit_precondition.title");
	}

	@Override
	protected List<String> getConstraintNames() {
		return preconditionNames;
	}
}
