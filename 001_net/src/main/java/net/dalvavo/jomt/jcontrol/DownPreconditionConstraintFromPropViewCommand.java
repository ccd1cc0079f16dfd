/*
 * Moves a precondition one place down in its operation's precondition list, replacing the parent's
 * owned-rule swap.
 */
package net.dalvavo.jomt.jcontrol;

import java.util.List;

import org.eclipse.uml2.uml.Constraint;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Operation;

public class DownPreconditionConstraintFromPropViewCommand extends DownConstraintFromPropViewCommand {
    @Override
    protected void moveConstraint(Constraint precondition, Element target) {
        // Targets other than an operation leave the list untouched.
        if (!(target instanceof Operation)) {
            return;
        }
        Operation op = (Operation) target;

        List<Constraint> pre = op.getPreconditions();
        int oldIndex = pre.indexOf(precondition);
        int newIndex = oldIndex + 1;
        // Example: in [C0, C1, C2], moving C0 gives old 0, new 1 and [C1, C0, C2]; moving C2 gives
        // new 3, not below size 3, so nothing changes.
        if (newIndex < pre.size()) {
            pre.remove(oldIndex);
            pre.add(newIndex, precondition);
        }
    }
}
