package support;

import org.eclipse.uml2.uml.Classifier;

/**
 * Questions about classifiers that decide how menus show them.
 */
public final class ClassifierChecks {

    private ClassifierChecks() {
    }

    /**
     * A classifier nested in another classifier is shown with the names of its owners, because its
     * own name alone does not tell it from classifiers of the same name elsewhere.
     */
    public static boolean usesQualifiedLabel(Classifier classifier) {
        return classifier != null && classifier.getOwner() instanceof Classifier;
    }
}
