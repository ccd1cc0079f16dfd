package common;

import java.util.List;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Generalization;
import org.eclipse.uml2.uml.UMLPackage;

/**
 * The generalizations that have a classifier as their general end.
 */
public final class GeneralizationFinder {

    private GeneralizationFinder() {
    }

    public static List<Generalization> getIncomingGeneralizations(Classifier general) {
        return InverseReferences.find(general, UMLPackage.Literals.GENERALIZATION__GENERAL, Generalization.class);
    }
}
