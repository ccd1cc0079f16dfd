/*
 * Formats a classifier's name with its template parameters or bound arguments in angle brackets,
 * as class lists show them. A classifier owning a template signature lists its parameters' names
 * and ignores any bindings. Otherwise the actual of every substitution of every binding is listed
 * in binding order.
 */
package common;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.ParameterableElement;
import org.eclipse.uml2.uml.TemplateBinding;
import org.eclipse.uml2.uml.TemplateParameter;
import org.eclipse.uml2.uml.TemplateParameterSubstitution;

/**
 * Writes a template classifier as "Name<T, U>" and a bound classifier as "Name<Integer, String>".
 */
public final class ClassifierTextFormatter {

    private ClassifierTextFormatter() {
    }

    public static String format(Classifier classifier) {
        List<String> parts = new ArrayList<String>();
        if (classifier.getOwnedTemplateSignature() != null) {
            for (TemplateParameter parameter : classifier.getOwnedTemplateSignature().getOwnedParameters()) {
                parts.add(nameOf(parameter.getParameteredElement()));
            }
        } else {
            for (TemplateBinding binding : classifier.getTemplateBindings()) {
                for (TemplateParameterSubstitution substitution : binding.getParameterSubstitutions()) {
                    parts.add(nameOf(substitution.getActual()));
                }
            }
        }
        String name = classifier.getName() == null ? "" : classifier.getName();
        // With no parts the bare name is returned, so a template with no parameters reads "Name";
        // two actuals named Integer and String give "Name<Integer, String>".
        return parts.isEmpty() ? name : name + "<" + String.join(", ", parts) + ">";
    }

    /**
     * An element that is not named, or whose name is null, yields an empty part, so a list can
     * read "Name<, U>".
     */
    private static String nameOf(ParameterableElement element) {
        if (element instanceof NamedElement && ((NamedElement) element).getName() != null) {
            return ((NamedElement) element).getName();
        }
        return "";
    }
}
