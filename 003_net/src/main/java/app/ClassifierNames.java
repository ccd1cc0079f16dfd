package app;

import org.eclipse.uml2.uml.Classifier;

/**
 * Names of classifiers.
 */
public final class ClassifierNames {

    private ClassifierNames() {
    }

    /**
     * The qualified name of the classifier ("Package::Class"), or its name when it has no
     * qualified name (it is not in a namespace or a namespace on its way has no name).
     */
    public static String qualifiedName(Classifier classifier) {
        String qualifiedName = classifier.getQualifiedName();
        if (qualifiedName != null) {
            return qualifiedName;
        }
        return classifier.getName() != null ? classifier.getName() : "";
    }
}
