package app;

import org.eclipse.uml2.uml.Classifier;

/**
 * A selection that stands for a classifier, such as an entry of a property view list.
 */
public class ClassifierWrapper {

    private final Classifier classifier;

    public ClassifierWrapper(Classifier classifier) {
        this.classifier = classifier;
    }

    public Classifier getClassifier() {
        return classifier;
    }

    @Override
    public String toString() {
        return classifier == null || classifier.getName() == null ? "" : classifier.getName();
    }
}
