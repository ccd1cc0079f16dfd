/*
 * Moves a precondition one place earlier in its operation's precondition list; elements that are
 * not operations are ignored.
 */
package net.dalvavo.jomt.jcontrol;

import java.util.List;

import org.eclipse.uml2.uml.Constraint;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Operation;

public class UpPreconditionConstraintFromPropViewCommand extends
        UpConstraintFromPropViewCommand {

    @Override
    protected void moveConstraint(Constraint constraint, Element element) {
        if (!(element instanceof Operation)) {
            return;
        }

        Operation operation = (Operation) element;
        List<Constraint> constraints = operation.getPreconditions();
        int index = constraints.indexOf(constraint);
        // Index 0 is already first and -1 means the constraint is absent, so neither case moves
        // anything; for example, [P, Q, R] with Q at index 1 becomes [Q, P, R].
        if (index > 0) {
            constraints.remove(index);
            constraints.add(index - 1, constraint);
        }
    }
}
