package net.dalvavo.jmodel;

import org.eclipse.uml2.uml.Operation;

/**
 * The text an operation is shown with in a classifier's operation compartment, with the parts
 * the presentation shows: visibility, name, parameters (with their types) and return type.
 */
public class OperationFormatter {

    public String format(ClassifierPresentation presentation, Operation operation) {
        StringBuilder text = new StringBuilder();
        if (presentation.isDetailVisible(ClassifierPresentation.VISIBILITY_KIND)) {
            text.append(FeatureText.visibility(operation));
        }
        text.append(FeatureText.name(operation)).append('(');
        if (presentation.isDetailVisible(ClassifierPresentation.OPERATION_PARAMETER)) {
            text.append(FeatureText.parameters(operation,
                    presentation.isDetailVisible(ClassifierPresentation.OPERATION_PARAMETER_TYPE), false));
        }
        text.append(')');
        String type = FeatureText.returnType(operation);
        if (presentation.isDetailVisible(ClassifierPresentation.OPERATION_RETURN_TYPE) && !type.isEmpty()) {
            text.append(" : ").append(type);
        }
        return text.toString();
    }
}
