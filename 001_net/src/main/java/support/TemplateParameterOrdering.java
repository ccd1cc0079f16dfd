package support;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.TemplateParameter;
import org.eclipse.uml2.uml.TemplateSignature;

/**
 * Moves a template parameter one place up or down within the template signature of its
 * classifier. A classifier without a signature, or a parameter already at that end, stays as it is.
 */
public final class TemplateParameterOrdering {

    private TemplateParameterOrdering() {
    }

    public static void moveUp(Classifier classifier, TemplateParameter parameter) {
        move(classifier, parameter, -1);
    }

    public static void moveDown(Classifier classifier, TemplateParameter parameter) {
        move(classifier, parameter, 1);
    }

    private static void move(Classifier classifier, TemplateParameter parameter, int step) {
        TemplateSignature signature = classifier.getOwnedTemplateSignature();
        if (signature == null) {
            return;
        }
        AttributeOrdering.move(signature.getOwnedParameters(), parameter, step);
        AttributeOrdering.move(signature.getParameters(), parameter, step);
    }
}
