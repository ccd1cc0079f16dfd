/*
 * Creates a body condition constraint for the operation chosen in the property view and refuses
 * when that operation already has one.
 */
package net.dalvavo.jomt.jcontrol;

import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Constraint;
import org.eclipse.uml2.uml.Operation;

/**
 * This creates a new body condition for the operation selected in the
 * property view.
 *
 */
public class CreateBodyconditionFromPropViewCommand extends CreateConstraintFromPropViewCommand {

	@Override
	public void execute() {
		// The target is resolved lazily; if it is still null, execute returns without creating
		// anything.
		if (target == null) {
			target = getTarget();
		}
		if (target == null) {
			return;
		}
		// An existing body condition stops creation with a message; targets that are not
		// operations pass this check.
		if (hasBodyCondition()) {
			ErrorReporter.showMessage("uml",
					"invalid_bodycondition.message");
					return;
		}
		super.execute();
	}
	
	@Override
	protected String getConstraintKind() {
		return "bodycondition";
	}

	private boolean hasBodyCondition() {
		if (! (target instanceof Operation)) {
			return false;
		}
		return ((Operation) target).getBodyCondition() != null;
	}

	@Override
	public Constraint createConstraint(ModelTransaction trans, EObject target) {
		// The inherited constraint is created first and then set as the operation's body
		// condition; any other target just gets the plain constraint.
		Constraint cons = super.createConstraint(trans, target);
		if (target instanceof Operation) {
			Operation op = (Operation) target;
			op.setBodyCondition(cons);
		}
		return cons;
	}

}
