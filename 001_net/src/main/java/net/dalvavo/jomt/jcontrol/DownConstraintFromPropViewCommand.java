/*
 * Moves a constraint one step down among its namespace's owned rules, counting only orderable
 * rules that constrain the same target element.
 */
package net.dalvavo.jomt.jcontrol;

import support.ConstraintOrdering;

import java.util.List;

import org.eclipse.uml2.uml.Constraint;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.UMLFactory;

public class DownConstraintFromPropViewCommand extends EditConstraintFromPropViewCommand {
    @Override
    protected void moveConstraint(Constraint ref, Element target) {
        List<Constraint> constraints = ref.getNamespace().getOwnedRules();
        int firstFoundIndex = -1;      
        for (int i = 0; i < constraints.size(); i++) {
            Constraint constraint = constraints.get(i);
            
            if (constraint.getConstrainedElements().contains(target) && ConstraintOrdering.isOrderable(constraint)) {
                if (constraint == ref) {
                    firstFoundIndex = i;
                } else if (firstFoundIndex != -1) {
                    Constraint another = constraints.get(firstFoundIndex);
                    
                    // A new throwaway constraint fills slot i first, so the moved rule never sits
                    // at two indexes of the owned-rules list at once; the last set replaces it.
                    constraints.set(i, UMLFactory.eINSTANCE.createConstraint());
                    constraints.set(firstFoundIndex, constraint);
                    constraints.set(i, another);
                        
                    return;
                }
            } 
        }
    }
}
