/*
 * Creates a constraint of kind "postcondition" through the superclass and, when the target is an
 * Operation, also adds it to that operation's postconditions; for other targets it is only
 * returned.
 */
package net.dalvavo.jomt.jcontrol;

import net.dalvavo.golf.model.ModelTransaction;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Constraint;
import org.eclipse.uml2.uml.Operation;

public class CreatePostconditionFromPropViewCommand extends CreateConstraintFromPropViewCommand {

	@Override
	protected String getConstraintKind() {
		return "postcondition";
	}

	@Override
	public Constraint createConstraint(ModelTransaction tx, EObject target) {
		Constraint constraint = super.createConstraint(tx, target);
		if (target instanceof Operation op) {
			op.getPostconditions().add(constraint);
		}
		return constraint;
	}
}
