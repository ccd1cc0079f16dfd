package app.ui.property;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.ParameterableElement;
import org.eclipse.uml2.uml.TemplateBinding;
import org.eclipse.uml2.uml.TemplateParameterSubstitution;

/**
 * Questions on the elements bound to templates (by template bindings).
 */
public final class BoundElementUtil {

    private BoundElementUtil() {
    }

    /**
     * True when the classifier may not be an actual parameter of the binding of the bound
     * element because that would make a loop: it is the bound element itself, or an anonymous
     * bound class (an unnamed classifier made by a binding) one of whose bindings already takes
     * the bound element as an actual parameter.
     */
    public static boolean isAnonymousBoundClass(Classifier classifier, Element boundElement) {
        if (classifier == boundElement) {
            return true;
        }
        String name = classifier.getName();
        if (name != null && !name.isEmpty()) {
            return false;
        }
        for (TemplateBinding binding : classifier.getTemplateBindings()) {
            for (TemplateParameterSubstitution substitution : binding.getParameterSubstitutions()) {
                ParameterableElement actual = substitution.getActual();
                if (actual == boundElement) {
                    return true;
                }
            }
        }
        return false;
    }
}
