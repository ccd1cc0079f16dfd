/*
 * Builds the one-line display label for a model object. toDisplayString chooses a rule by type:
 * labels for unnamed associations and operations are assembled here, while diagrams, classifiers,
 * wrappers and other EObjects go through helpers. Those helpers append the LabelSuffix text as
 * "label - suffix" whenever it is non-empty.
 */
package net.dalvavo.jomt.jutil;

import app.ClassifierNames;
import app.ClassifierUtils;
import app.ElementInfo;
import app.ModelWrapper;

import java.util.List;
import java.util.Objects;

import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.jview.LabelSuffix;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Expression;
import org.eclipse.uml2.uml.Message;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Parameter;
import org.eclipse.uml2.uml.ParameterDirectionKind;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Type;

public class ModelElementLabel {

    /**
     * The order of the type checks matters. UMLDiagram is tested before Classifier and EObject,
     * and Message before EObject, so each gets its own rule instead of the general EObject one.
     */
    public static String toDisplayString(Object object) {
        if (object == null) {
            return "";
        } else if (object instanceof Association) {
            final Association association = (Association) object;
            final String name = association.getName();
            // An unnamed association is labelled from its end types. For example, ends typed Order
            // and Customer give association_Order_Customer, and an untyped end contributes
            // UNDEFINED.
            if (name == null || "".equals(name)) {
                StringBuilder res = new StringBuilder("association");
                final List<Property> memberEnds = association.getMemberEnds();
                for (final Property property : memberEnds) {
                    final Type type = property.getType();
                    res.append("_");
                    if (type == null) {
                        res.append("UNDEFINED");
                    } else {
                        res.append(type.getName());
                    }
                }
                return res.toString();
            } else {
                return elementLabel(association);
            }
        } else if (object instanceof Operation) {
            final Operation op = (Operation) object;
            final StringBuffer stringBuffer = new StringBuffer(Objects.toString(op.getName(), ""));
            stringBuffer.append("(");
            boolean paramPrinted = false;
            Parameter returnParam = null;
            // Return parameters are set aside rather than listed. If several exist, the last one
            // supplies the return type.
            for (final Parameter param : op.getOwnedParameters()) {
                if (param.getDirection() == ParameterDirectionKind.RETURN_LITERAL) {
                    returnParam = param;
                    continue;
                }
                // The flag puts a comma before each listed parameter type except the first.
                if (!paramPrinted) {
                    paramPrinted = true;
                } else {
                    stringBuffer.append(", ");
                }
                // Only parameter types are listed, not parameter names. An operation total with
                // int and String parameters and a double return gives total(int, String):double,
                // then " - " and the owner's description.
                stringBuffer.append(ModelWrapper.typeName(param.getType(), "", ""));
            }
            stringBuffer.append(")");
            if (returnParam != null) {
                stringBuffer.append(":");
                stringBuffer.append(ModelWrapper.typeName(returnParam.getType(), "", ""));
            }
            stringBuffer.append(" - ");
            stringBuffer.append(ElementInfo.describe(op.getOwner()));
            return stringBuffer.toString();
        } else if (object instanceof UMLDiagram) {
            return diagramLabel(object);
        } else if (object instanceof Classifier) {
            return elementLabel((Classifier) object);
        } else if (object instanceof ModelWrapper) {
            return objectLabel((ModelWrapper) object);
        } else if (object instanceof Message) {
            return ElementInfo.describe(object);
        } else if (object instanceof EObject) {
            return elementLabel((EObject) object);
        } else {
            return object.toString();
        }
    }

    /**
     * Starts from the ElementInfo description. Expressions keep that text unchanged, with no
     * qualified name and no suffix.
     */
    private static String elementLabel(final EObject element) {
        if (element == null) {
            return "";
        }
        String label = ElementInfo.describe(element);
        if (element instanceof Expression) {
            return label;
        }
        if (element instanceof Classifier) {
            // Classifiers accepted by ClassifierUtils.matches are labelled by their qualified name
            // instead of the description.
            if (ClassifierUtils.matches(((Classifier) element))) {
                label = ClassifierNames.qualifiedName((Classifier) element);
            }
        }

        String suffix = LabelSuffix.suffix(element);
        if (StringUtils.isEmpty(suffix)) {
            // A Model with no suffix gets an empty label.
            if (element instanceof Model) {
                label = StringUtils.EMPTY;
            }
            return label;
        } else {
            return String.format("%s - %s", label, suffix);
        }
    }

    /**
     * Uses the wrapper's toString as the label and takes the suffix from the wrapped element.
     */
    private static String objectLabel(ModelWrapper wrapper) {
        if (wrapper == null) {
            return "";
        }
        String label = wrapper.toString();
        String suffix = LabelSuffix.suffix(wrapper.getElement());
        if (StringUtils.isEmpty(suffix)) {
            return label;
        } else {
            return String.format("%s - %s", label, suffix);
        }
    }

    /**
     * The argument must be a UMLDiagram or null, because it is cast without a check. A null name
     * gives an empty label, so a nameless diagram with suffix X shows " - X".
     */
    static String diagramLabel(Object untypedDiagram) {
        final UMLDiagram diagram = (UMLDiagram) untypedDiagram;

        if (diagram == null) {
            return "";
        } else {
            String label = Objects.toString(diagram.getName(), "");
            String suffix = LabelSuffix.suffix(diagram);
            if (StringUtils.isEmpty(suffix)) {
                return label;
            } else {
                return String.format("%s - %s", label, suffix);
            }
        }
    }
}
