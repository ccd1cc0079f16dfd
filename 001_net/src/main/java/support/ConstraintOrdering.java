package support;

import org.eclipse.uml2.uml.Constraint;
import org.eclipse.uml2.uml.UMLPackage;

/**
 * Which constraints the user orders in the property view.
 */
public final class ConstraintOrdering {

    private ConstraintOrdering() {
    }

    /**
     * Plain constraints can be ordered. Interval, interaction, time and duration constraints belong
     * to the element they restrict and keep their place.
     */
    public static boolean isOrderable(Constraint constraint) {
        return constraint.eClass() == UMLPackage.Literals.CONSTRAINT;
    }
}
