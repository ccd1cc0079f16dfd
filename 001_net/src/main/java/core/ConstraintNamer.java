package core;

import org.eclipse.uml2.uml.Constraint;

/**
 * Names constraints after the elements they belong to.
 */
public final class ConstraintNamer {

    private ConstraintNamer() {
    }

    /**
     * Gives the constraint the name; a null constraint is left alone.
     */
    public static void setName(Constraint constraint, String name) {
        if (constraint != null) {
            constraint.setName(name);
        }
    }
}
