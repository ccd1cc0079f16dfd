/*
 * Moves a postcondition one place down in its operation's postcondition list, replacing the
 * parent's owned-rule swap.
 */
package net.dalvavo.jomt.jcontrol;

import java.util.List;

import org.eclipse.uml2.uml.Constraint;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Operation;

public class DownPostconditionConstraintFromPropViewCommand extends DownConstraintFromPropViewCommand {
    @Override
    protected void moveConstraint(Constraint postcondition, Element target) {
        // Targets other than an operation leave the list untouched.
        if (!(target instanceof Operation)) {
            return;
        }
        Operation op = (Operation) target;

        List<Constraint> pre = op.getPostconditions();
        int oldIndex = pre.indexOf(postcondition);
        int newIndex = oldIndex + 1;
        // Example: in [P0, P1, P2], moving P1 gives old 1, new 2 and [P0, P2, P1]; moving P2 gives
        // new 3, not below size 3, so nothing changes.
        if (newIndex < pre.size()) {
            pre.remove(oldIndex);
            pre.add(newIndex, postcondition);
        }
    }
}
