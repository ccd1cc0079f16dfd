package app.ui.property;

import java.util.List;

import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.uml2.uml.AggregationKind;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.UMLFactory;

/**
 * Makes the parts of a structured classifier: an internal part is a property the classifier owns
 * by composition, an external part one it only refers to. The new part has no name and is typed
 * by the child classifier.
 */
public final class PartFactory {

    private PartFactory() {
    }

    public static Property createInternalPart(Classifier parent, Classifier child) {
        return createPart(parent, child, AggregationKind.COMPOSITE_LITERAL);
    }

    public static Property createExternalPart(Classifier parent, Classifier child) {
        return createPart(parent, child, AggregationKind.NONE_LITERAL);
    }

    @SuppressWarnings("unchecked")
    private static Property createPart(Classifier parent, Classifier child, AggregationKind aggregation) {
        EStructuralFeature attributes = parent.eClass().getEStructuralFeature("ownedAttribute");
        if (attributes == null || !attributes.isMany()) {
            throw new IllegalArgumentException(parent.eClass().getName() + " cannot own parts");
        }
        Property part = UMLFactory.eINSTANCE.createProperty();
        part.setType(child);
        part.setAggregation(aggregation);
        ((List<Property>) parent.eGet(attributes)).add(part);
        return part;
    }
}
