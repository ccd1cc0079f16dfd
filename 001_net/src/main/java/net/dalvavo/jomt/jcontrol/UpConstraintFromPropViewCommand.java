/*
 * Moves a constraint one place up among its namespace's owned rules, counting only rules that
 * constrain the given element and are editable.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.ConstraintUtil;

import java.util.List;

import org.eclipse.uml2.uml.Constraint;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.UMLFactory;

public class UpConstraintFromPropViewCommand extends
        EditConstraintFromPropViewCommand {

    @Override
    @SuppressWarnings("unchecked")
    protected void moveConstraint(Constraint constraint, Element element) {
        List<Constraint> rules = constraint.getNamespace().getOwnedRules();

        int before = -1;
        for (int i = 0; i < rules.size(); i++) {
            Constraint target = rules.get(i);
            if (!target.getConstrainedElements().contains(element)) {
                continue;
            }
            if (!ConstraintUtil.isEditable(target)) {
                continue;
            }

            // Example: in [A, B, C], where A and C qualify, moving C finds before = 0 at i = 2, so
            // A and C swap to give [C, B, A]. A constraint that comes first among the qualifying
            // rules stays where it is.
            if (target == constraint && before != -1) {
                Constraint beforeRule = rules.get(before);
                // The EMF list rejects an element already present at another index, so target is
                // first displaced by a placeholder before it is written into the earlier slot.
                rules.set(i, UMLFactory.eINSTANCE.createConstraint()); // dummy
                rules.set(before, target);
                rules.set(i, beforeRule);
            } else {
                before = i;
            }
        }
    }
}
