package common;

import org.eclipse.uml2.uml.Classifier;

/**
 * Which classifiers are listed with a text of their own rather than their name: templates and
 * classifiers bound to templates, which show their parameters.
 */
public final class ClassifierFilter {

    private ClassifierFilter() {
    }

    public static boolean hasCustomText(Classifier classifier) {
        return classifier.getOwnedTemplateSignature() != null || !classifier.getTemplateBindings().isEmpty();
    }
}
