package support;

import org.eclipse.uml2.uml.BehavioralFeature;

/**
 * An operation or reception a message can call, with the name it is offered under.
 */
public class OperationReference {

    private final BehavioralFeature operation;

    public OperationReference(BehavioralFeature operation) {
        this.operation = operation;
    }

    /** The operation or reception referred to. */
    public BehavioralFeature getOperation() {
        return operation;
    }

    public String getName() {
        return operation.getName();
    }
}
