package app.menu.handlers;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.DestructionOccurrenceSpecification;
import org.eclipse.uml2.uml.ExecutionOccurrenceSpecification;
import org.eclipse.uml2.uml.ExecutionSpecification;
import org.eclipse.uml2.uml.Interaction;
import org.eclipse.uml2.uml.InteractionFragment;
import org.eclipse.uml2.uml.InteractionOperand;
import org.eclipse.uml2.uml.Lifeline;
import org.eclipse.uml2.uml.MessageOccurrenceSpecification;
import org.eclipse.uml2.uml.MessageSort;
import org.eclipse.uml2.uml.OccurrenceSpecification;
import org.eclipse.uml2.uml.UMLPackage;

/**
 * Creates the occurrence specifications of sequence diagrams on a lifeline: the ends of messages,
 * the starts and finishes of executions and the destruction of a lifeline. Each is added to the
 * interaction (or operand) that holds the lifeline or execution and covers its lifeline.
 */
public final class DestructionFactory {

    private DestructionFactory() {
    }

    /** A message end on the lifeline. */
    public static MessageOccurrenceSpecification createMessageOccurrence(Lifeline lifeline) {
        return (MessageOccurrenceSpecification) create(lifeline.getInteraction(), lifeline,
                UMLPackage.Literals.MESSAGE_OCCURRENCE_SPECIFICATION);
    }

    /** The start or finish of an execution on the lifeline. */
    public static ExecutionOccurrenceSpecification createExecutionOccurrence(Lifeline lifeline) {
        return (ExecutionOccurrenceSpecification) create(lifeline.getInteraction(), lifeline,
                UMLPackage.Literals.EXECUTION_OCCURRENCE_SPECIFICATION);
    }

    /** The destruction of the lifeline. */
    public static DestructionOccurrenceSpecification create(Lifeline lifeline) {
        return (DestructionOccurrenceSpecification) create(lifeline.getInteraction(), lifeline,
                UMLPackage.Literals.DESTRUCTION_OCCURRENCE_SPECIFICATION);
    }

    /**
     * The end of a message received by the execution. A call or create message starts the
     * execution, so its end replaces the execution's start; other messages only arrive on it.
     */
    public static MessageOccurrenceSpecification createReceiveOccurrence(ExecutionSpecification execution,
            MessageSort sort) {
        MessageOccurrenceSpecification end = (MessageOccurrenceSpecification) create(containerOf(execution),
                lifelineOf(execution), UMLPackage.Literals.MESSAGE_OCCURRENCE_SPECIFICATION);
        if (sort == MessageSort.SYNCH_CALL_LITERAL || sort == MessageSort.ASYNCH_CALL_LITERAL
                || sort == MessageSort.CREATE_MESSAGE_LITERAL) {
            replace(execution.getStart(), end);
            execution.setStart(end);
        }
        return end;
    }

    /** The end of a message sent when the execution finishes (a reply); it becomes the finish. */
    public static MessageOccurrenceSpecification createFinishOccurrence(ExecutionSpecification execution) {
        MessageOccurrenceSpecification end = (MessageOccurrenceSpecification) create(containerOf(execution),
                lifelineOf(execution), UMLPackage.Literals.MESSAGE_OCCURRENCE_SPECIFICATION);
        replace(execution.getFinish(), end);
        execution.setFinish(end);
        return end;
    }

    /** Drops an execution occurrence that a message end takes the place of. */
    private static void replace(OccurrenceSpecification old, MessageOccurrenceSpecification end) {
        if (old instanceof ExecutionOccurrenceSpecification && old != end) {
            old.destroy();
        }
    }

    private static Lifeline lifelineOf(ExecutionSpecification execution) {
        if (execution.getStart() != null && execution.getStart().getCovered() != null) {
            return execution.getStart().getCovered();
        }
        return execution.getCovereds().isEmpty() ? null : execution.getCovereds().get(0);
    }

    private static EObject containerOf(InteractionFragment fragment) {
        if (fragment.getEnclosingOperand() != null) {
            return fragment.getEnclosingOperand();
        }
        return fragment.getEnclosingInteraction();
    }

    private static InteractionFragment create(EObject container, Lifeline lifeline, EClass eClass) {
        InteractionFragment fragment;
        if (container instanceof InteractionOperand) {
            fragment = ((InteractionOperand) container).createFragment(null, eClass);
        } else if (container instanceof Interaction) {
            fragment = ((Interaction) container).createFragment(null, eClass);
        } else {
            fragment = (InteractionFragment) org.eclipse.uml2.uml.UMLFactory.eINSTANCE.create(eClass);
        }
        if (lifeline != null) {
            fragment.getCovereds().add(lifeline);
        }
        return fragment;
    }
}
