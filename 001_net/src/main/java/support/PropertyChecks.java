package support;

import org.eclipse.uml2.uml.DataType;
import org.eclipse.uml2.uml.Port;
import org.eclipse.uml2.uml.Property;

/**
 * Questions about properties that decide how structure diagrams show them.
 */
public final class PropertyChecks {

    private PropertyChecks() {
    }

    /**
     * Ports, and attributes typed by a data type such as a primitive, are not parts of the
     * composite structure.
     */
    public static boolean isExcludedFromParts(Property property) {
        return property instanceof Port || property.getType() instanceof DataType;
    }
}
