package support;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Classifier;

/**
 * Labels of classifiers nested in other classifiers: the names of the enclosing classifiers and
 * its own, joined with dots, such as "Outer.Inner".
 */
public final class ClassifierLabels {

    private ClassifierLabels() {
    }

    public static String getLabel(Classifier classifier) {
        StringBuilder label = new StringBuilder(nameOf(classifier));
        EObject owner = classifier.getOwner();
        while (owner instanceof Classifier) {
            label.insert(0, nameOf((Classifier) owner) + ".");
            owner = ((Classifier) owner).getOwner();
        }
        return label.toString();
    }

    private static String nameOf(Classifier classifier) {
        return classifier.getName() == null ? "" : classifier.getName();
    }
}
