package net.dalvavo.jomt.jutil;

import java.util.Collections;
import java.util.List;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Parameter;
import org.eclipse.uml2.uml.ParameterableElement;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.TemplateParameter;
import org.eclipse.uml2.uml.TemplateSignature;
import org.eclipse.uml2.uml.TemplateableElement;
import org.eclipse.uml2.uml.Type;

/**
 * Template parameters of classifiers, and the types of features that refer to them.
 */
public final class TemplateUtils {

    private TemplateUtils() {
    }

    /** The template parameters of the classifier's own signature; empty when it has none. */
    public static List<TemplateParameter> getTemplateParameters(Classifier classifier) {
        TemplateSignature signature = classifier.getOwnedTemplateSignature();
        if (signature == null) {
            return Collections.emptyList();
        }
        return signature.getOwnedParameters();
    }

    /**
     * The type the property gets in its owner: the template parameter of the owner whose element
     * has the name of the property's type; null when the owner has no such parameter.
     */
    public static Type resolveType(Property property) {
        return resolve(property.getOwner(), property.getType());
    }

    /** As resolveType, for a parameter of an operation. */
    public static Type resolveParameterType(Parameter parameter) {
        Operation operation = parameter.getOperation();
        return resolve(operation != null ? operation.getOwner() : parameter.getOwner(), parameter.getType());
    }

    private static Type resolve(Element owner, Type type) {
        if (type == null) {
            return null;
        }
        for (Element element = owner; element != null; element = element.getOwner()) {
            if (!(element instanceof TemplateableElement)) {
                continue;
            }
            TemplateSignature signature = ((TemplateableElement) element).getOwnedTemplateSignature();
            if (signature == null) {
                continue;
            }
            for (TemplateParameter parameter : signature.getOwnedParameters()) {
                ParameterableElement candidate = parameter.getOwnedParameteredElement();
                if (candidate == type) {
                    return type;
                }
                if (candidate instanceof Type && type.getName() != null
                        && type.getName().equals(((Type) candidate).getName())) {
                    return (Type) candidate;
                }
            }
            return null;
        }
        return null;
    }
}
