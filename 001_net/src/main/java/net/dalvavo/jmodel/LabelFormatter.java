package net.dalvavo.jmodel;

import org.eclipse.uml2.uml.Operation;

/**
 * The parts of an operation as the operation table shows them.
 */
public class LabelFormatter {

    /**
     * The parameters, "name : Type", separated by ", ", the return parameter left out.
     */
    public String formatParameters(Operation operation) {
        return FeatureText.parameters(operation, true, false);
    }

    /**
     * The name of the return type, empty when there is none.
     */
    public String formatReturnType(Operation operation) {
        return FeatureText.returnType(operation);
    }
}
