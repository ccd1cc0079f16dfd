package app.menu.handlers;

import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.uml2.uml.Constraint;

/**
 * Which constraints the user may edit.
 */
public final class ConstraintUtil {

    private ConstraintUtil() {
    }

    /** Whether the constraint lies in a resource its editing domain does not hold read-only. */
    public static boolean isEditable(Constraint constraint) {
        if (constraint.eResource() == null) {
            return true;
        }
        EditingDomain domain = AdapterFactoryEditingDomain.getEditingDomainFor(constraint);
        return domain == null || !domain.isReadOnly(constraint.eResource());
    }
}
