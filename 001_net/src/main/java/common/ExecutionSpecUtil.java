package common;

import org.eclipse.uml2.uml.BehaviorExecutionSpecification;
import org.eclipse.uml2.uml.ExecutionOccurrenceSpecification;
import org.eclipse.uml2.uml.Interaction;
import org.eclipse.uml2.uml.Lifeline;
import org.eclipse.uml2.uml.OccurrenceSpecification;
import org.eclipse.uml2.uml.UMLPackage;

/**
 * Creates and deletes the executions (activation bars) on the lifelines of sequence diagrams.
 */
public final class ExecutionSpecUtil {

    private ExecutionSpecUtil() {
    }

    /** A new execution on the lifeline with its own start and finish occurrences. */
    public static BehaviorExecutionSpecification create(Lifeline lifeline) {
        return create(lifeline, true, true);
    }

    /**
     * A new execution on the lifeline, in the lifeline's interaction.
     *
     * @param withStart whether it gets a start occurrence of its own (false when a message end
     *        will start it)
     * @param withFinish whether it gets a finish occurrence of its own (false when a reply will
     *        finish it)
     */
    public static BehaviorExecutionSpecification create(Lifeline lifeline, boolean withStart, boolean withFinish) {
        Interaction interaction = lifeline.getInteraction();
        BehaviorExecutionSpecification spec = (BehaviorExecutionSpecification) interaction.createFragment(null,
                UMLPackage.Literals.BEHAVIOR_EXECUTION_SPECIFICATION);
        spec.getCovereds().add(lifeline);
        if (withStart) {
            spec.setStart(occurrence(interaction, lifeline, spec));
        }
        if (withFinish) {
            spec.setFinish(occurrence(interaction, lifeline, spec));
        }
        return spec;
    }

    private static ExecutionOccurrenceSpecification occurrence(Interaction interaction, Lifeline lifeline,
            BehaviorExecutionSpecification spec) {
        ExecutionOccurrenceSpecification occurrence = (ExecutionOccurrenceSpecification) interaction.createFragment(
                null, UMLPackage.Literals.EXECUTION_OCCURRENCE_SPECIFICATION);
        occurrence.getCovereds().add(lifeline);
        occurrence.setExecution(spec);
        return occurrence;
    }

    /**
     * Deletes the execution with the start and finish occurrences that are its own; message ends
     * that start or finish it stay with their messages.
     */
    public static void delete(BehaviorExecutionSpecification spec) {
        deleteOwn(spec.getStart(), spec);
        deleteOwn(spec.getFinish(), spec);
        spec.destroy();
    }

    private static void deleteOwn(OccurrenceSpecification occurrence, BehaviorExecutionSpecification spec) {
        if (occurrence instanceof ExecutionOccurrenceSpecification
                && ((ExecutionOccurrenceSpecification) occurrence).getExecution() == spec) {
            occurrence.destroy();
        }
    }
}
