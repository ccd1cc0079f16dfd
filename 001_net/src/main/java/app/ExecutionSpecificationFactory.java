package app;

import org.eclipse.uml2.uml.BehaviorExecutionSpecification;
import org.eclipse.uml2.uml.Interaction;
import org.eclipse.uml2.uml.Lifeline;
import org.eclipse.uml2.uml.UMLPackage;

/**
 * Creates the execution specifications of sequence diagrams.
 */
public final class ExecutionSpecificationFactory {

    private ExecutionSpecificationFactory() {
    }

    /**
     * A new behavior execution specification, a fragment of the lifeline's interaction that covers
     * the lifeline. Its start and finish are set by the caller.
     */
    public static BehaviorExecutionSpecification create(Lifeline lifeline) {
        Interaction interaction = lifeline.getInteraction();
        BehaviorExecutionSpecification execution = (BehaviorExecutionSpecification) interaction.createFragment(null,
                UMLPackage.Literals.BEHAVIOR_EXECUTION_SPECIFICATION);
        execution.getCovereds().add(lifeline);
        return execution;
    }
}
