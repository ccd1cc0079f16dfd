package app.menu.handlers;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.Extension;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.StructuredClassifier;

/**
 * Which properties composite structure diagrams leave out, and which may only be dropped on
 * their owner.
 */
public final class PropertyFilter {

    private PropertyFilter() {
    }

    /**
     * Whether the property is left out of parts and connectors: derived properties, the ends of
     * stereotype extensions, and the ends an association owns itself.
     */
    public static boolean isExcluded(Property property) {
        return property.isDerived() || property.getAssociation() instanceof Extension
                || property.getOwner() instanceof Association;
    }

    /** Whether the object is a property owned by a structured classifier, so it belongs there. */
    public static boolean requiresOwner(EObject object) {
        return object instanceof Property && ((Property) object).getOwner() instanceof StructuredClassifier;
    }
}
