package app.ui.property;

import org.eclipse.emf.common.util.EList;
import org.eclipse.uml2.uml.AggregationKind;
import org.eclipse.uml2.uml.Class;
import org.eclipse.uml2.uml.Port;
import org.eclipse.uml2.uml.Property;

/**
 * Questions and changes about properties: qualifiers (properties owned by an association end),
 * aggregation, accessor targets.
 */
public final class PropertyMapper {

    private PropertyMapper() {
    }

    /** True for an association end that has qualifiers. */
    public static boolean isQualified(Property property) {
        return !property.getQualifiers().isEmpty();
    }

    /** True for a qualifier: a property owned by another property. */
    public static boolean isOwnedByProperty(Property property) {
        return property.eContainer() instanceof Property;
    }

    /** Moves the qualifier one place down among the qualifiers of its end. */
    public static void copyInto(Property owner, Property qualifier) {
        EList<Property> qualifiers = owner.getQualifiers();
        int index = qualifiers.indexOf(qualifier);
        if (index >= 0 && index < qualifiers.size() - 1) {
            qualifiers.move(index + 1, index);
        }
    }

    /** Moves the qualifier one place up among the qualifiers of its end. */
    public static void copyValues(Property owner, Property qualifier) {
        EList<Property> qualifiers = owner.getQualifiers();
        int index = qualifiers.indexOf(qualifier);
        if (index > 0) {
            qualifiers.move(index - 1, index);
        }
    }

    public static void applyAggregation(Property property, AggregationKind kind) {
        property.setAggregation(kind);
    }

    /** True for a part: a composite property typed by a class, shown with the class's tabs. */
    public static boolean isMapped(Property property) {
        return property.isComposite() && property.getType() instanceof Class;
    }

    /** True for an attribute of a class (not a port), for which accessors can be made. */
    public static boolean isAccessorTarget(Property property) {
        return property.getClass_() != null && !(property instanceof Port);
    }
}
