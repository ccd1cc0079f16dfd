package app.menu.handlers;

import org.eclipse.emf.common.util.EList;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.TemplateParameter;
import org.eclipse.uml2.uml.TemplateSignature;

/**
 * Reorders the template parameters of a classifier.
 */
public final class TemplateParameterUtil {

    private TemplateParameterUtil() {
    }

    /** Moves the parameter one place up in the classifier's signature; the first stays. */
    public static void moveUp(Classifier classifier, TemplateParameter parameter) {
        TemplateSignature signature = classifier.getOwnedTemplateSignature();
        if (signature == null) {
            return;
        }
        EList<TemplateParameter> owned = signature.getOwnedParameters();
        int index = owned.indexOf(parameter);
        if (index > 0) {
            owned.move(index - 1, index);
        }
        EList<TemplateParameter> parameters = signature.getParameters();
        int position = parameters.indexOf(parameter);
        if (position > 0) {
            parameters.move(position - 1, position);
        }
    }
}
