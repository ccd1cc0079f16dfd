package app.menu.handlers;

import org.eclipse.uml2.uml.AggregationKind;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.StructuredClassifier;
import org.eclipse.uml2.uml.Type;

/**
 * Creates the parts of composite structures: attributes of the owner typed by the part's type.
 */
public final class RolePartFactory {

    private RolePartFactory() {
    }

    /**
     * A new unnamed part of the owner typed by the type, held by composition; null when the owner
     * cannot have parts.
     */
    public static Property create(Classifier owner, Type type) {
        if (!(owner instanceof StructuredClassifier)) {
            return null;
        }
        Property part = ((StructuredClassifier) owner).createOwnedAttribute(null, type);
        part.setAggregation(AggregationKind.COMPOSITE_LITERAL);
        return part;
    }
}
