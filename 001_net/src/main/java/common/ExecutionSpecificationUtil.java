package common;

import org.eclipse.uml2.uml.BehaviorExecutionSpecification;
import org.eclipse.uml2.uml.InteractionFragment;
import org.eclipse.uml2.uml.Lifeline;

/**
 * Finds the execution on a lifeline that new messages arrive at.
 */
public final class ExecutionSpecificationUtil {

    private ExecutionSpecificationUtil() {
    }

    /** The first behavior execution on the lifeline, or a new one when it has none. */
    public static BehaviorExecutionSpecification getOrCreateBehavior(Lifeline lifeline) {
        for (InteractionFragment fragment : lifeline.getCoveredBys()) {
            if (fragment instanceof BehaviorExecutionSpecification) {
                return (BehaviorExecutionSpecification) fragment;
            }
        }
        return ExecutionSpecUtil.create(lifeline);
    }
}
