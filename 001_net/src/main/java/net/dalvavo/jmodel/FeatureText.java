package net.dalvavo.jmodel;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.uml2.uml.MultiplicityElement;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Parameter;
import org.eclipse.uml2.uml.ParameterDirectionKind;
import org.eclipse.uml2.uml.Type;
import org.eclipse.uml2.uml.TypedElement;
import org.eclipse.uml2.uml.ValueSpecification;
import org.eclipse.uml2.uml.VisibilityKind;

/**
 * The UML text of features, shared by the formatters: "+name : Type [0..*] = value" for
 * attributes and "+name(in p : T) : R" for operations.
 */
final class FeatureText {
    private FeatureText() {
    }

    static String visibility(NamedElement element) {
        VisibilityKind kind = element.getVisibility();
        if (kind == null) {
            return "";
        }
        switch (kind) {
        case PUBLIC_LITERAL:
            return "+";
        case PRIVATE_LITERAL:
            return "-";
        case PROTECTED_LITERAL:
            return "#";
        case PACKAGE_LITERAL:
            return "~";
        default:
            return "";
        }
    }

    static String name(NamedElement element) {
        return element.getName() == null ? "" : element.getName();
    }

    /** The name of the element's type, empty when it has none. */
    static String typeName(TypedElement element) {
        Type type = element.getType();
        return type == null || type.getName() == null ? "" : type.getName();
    }

    /** "[lower..upper]" unless the multiplicity is exactly one. */
    static String multiplicity(MultiplicityElement element) {
        int lower = element.getLower();
        int upper = element.getUpper();
        if (lower == 1 && upper == 1) {
            return "";
        }
        String up = upper < 0 ? "*" : String.valueOf(upper);
        return lower == upper ? "[" + up + "]" : "[" + lower + ".." + up + "]";
    }

    static String value(ValueSpecification value) {
        if (value == null) {
            return "";
        }
        String text = value.stringValue();
        return text == null ? "" : text;
    }

    /**
     * The parameters other than the return parameter, separated by ", "; with types and
     * directions when asked.
     */
    static String parameters(Operation operation, boolean withTypes, boolean withDirections) {
        List<String> parts = new ArrayList<String>();
        for (Parameter parameter : operation.getOwnedParameters()) {
            if (parameter.getDirection() == ParameterDirectionKind.RETURN_LITERAL) {
                continue;
            }
            StringBuilder text = new StringBuilder();
            if (withDirections && parameter.getDirection() != null) {
                text.append(parameter.getDirection().getLiteral()).append(' ');
            }
            text.append(name(parameter));
            String type = typeName(parameter);
            if (withTypes && !type.isEmpty()) {
                text.append(" : ").append(type);
            }
            parts.add(text.toString());
        }
        return String.join(", ", parts);
    }

    /** The name of the operation's return type, empty when it has none. */
    static String returnType(Operation operation) {
        Type type = operation.getType();
        return type == null || type.getName() == null ? "" : type.getName();
    }
}
