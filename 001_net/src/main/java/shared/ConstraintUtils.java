package shared;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Constraint;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Namespace;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.UMLFactory;

/**
 * Creates constraints on model elements.
 */
public final class ConstraintUtils {

    private ConstraintUtils() {
    }

    /**
     * A new constraint on the target. A "precondition", "postcondition" or "bodycondition" is
     * added to the operation the target is; any other kind becomes an owned rule of the target,
     * or of its nearest namespace when the target is none, and constrains the target.
     *
     * @throws InvalidInputException when the target is no model element or has no namespace
     */
    public static Constraint create(EObject target, String kind) {
        if (!(target instanceof Element)) {
            throw new InvalidInputException("The target is no model element: " + target);
        }
        Constraint constraint = UMLFactory.eINSTANCE.createConstraint();
        if (target instanceof Operation) {
            Operation operation = (Operation) target;
            if ("precondition".equals(kind)) {
                operation.getPreconditions().add(constraint);
            } else if ("postcondition".equals(kind)) {
                operation.getPostconditions().add(constraint);
            } else if ("bodycondition".equals(kind)) {
                operation.setBodyCondition(constraint);
            }
            if (constraint.getContext() != null) {
                constraint.getConstrainedElements().add(operation);
                return constraint;
            }
        }
        Namespace owner = target instanceof Namespace ? (Namespace) target : nearestNamespace((Element) target);
        if (owner == null) {
            throw new InvalidInputException("The target has no namespace to own a constraint: " + target);
        }
        owner.getOwnedRules().add(constraint);
        constraint.getConstrainedElements().add((Element) target);
        return constraint;
    }

    private static Namespace nearestNamespace(Element element) {
        Element owner = element.getOwner();
        while (owner != null && !(owner instanceof Namespace)) {
            owner = owner.getOwner();
        }
        return (Namespace) owner;
    }
}
