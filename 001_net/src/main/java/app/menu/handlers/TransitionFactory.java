package app.menu.handlers;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Constraint;
import org.eclipse.uml2.uml.OpaqueExpression;
import org.eclipse.uml2.uml.Pseudostate;
import org.eclipse.uml2.uml.Region;
import org.eclipse.uml2.uml.State;
import org.eclipse.uml2.uml.StateMachine;
import org.eclipse.uml2.uml.Transition;
import org.eclipse.uml2.uml.TransitionKind;
import org.eclipse.uml2.uml.UMLPackage;
import org.eclipse.uml2.uml.Vertex;

/**
 * Fills in transitions of state machines: the region that owns them, their trigger and guard,
 * and the order of the internal transitions of a state.
 */
public final class TransitionFactory {

    private TransitionFactory() {
    }

    /**
     * The region a transition leaving the vertex belongs to: the region of the vertex; for an
     * entry or exit point, the region the owning state lies in, or the first region of the
     * owning state machine.
     */
    public static Region findContainer(Vertex vertex) {
        if (vertex.getContainer() != null) {
            return vertex.getContainer();
        }
        if (vertex instanceof Pseudostate) {
            Pseudostate point = (Pseudostate) vertex;
            if (point.getState() != null) {
                return point.getState().getContainer();
            }
            StateMachine machine = point.getStateMachine();
            if (machine != null && !machine.getRegions().isEmpty()) {
                return machine.getRegions().get(0);
            }
        }
        return null;
    }

    /** Gives the transition one trigger named by the text; an empty text removes the triggers. */
    public static void setEvent(Transition transition, String text) {
        transition.getTriggers().clear();
        if (text != null && !text.isEmpty()) {
            transition.createTrigger(text);
        }
    }

    /** Gives the transition a guard whose condition is the text; an empty text removes it. */
    public static void setGuard(Transition transition, String text) {
        Constraint old = transition.getGuard();
        if (old != null) {
            old.destroy();
        }
        if (text == null || text.isEmpty()) {
            return;
        }
        Constraint guard = transition.createGuard(null);
        OpaqueExpression condition = (OpaqueExpression) guard.createSpecification(null, null,
                UMLPackage.Literals.OPAQUE_EXPRESSION);
        condition.getBodies().add(text);
    }

    /** Moves the internal transition before the previous internal transition of its state. */
    public static void moveUp(Transition transition) {
        move(transition, -1);
    }

    /** Moves the internal transition after the next internal transition of its state. */
    public static void moveDown(Transition transition) {
        move(transition, 1);
    }

    private static void move(Transition transition, int step) {
        EObject container = transition.eContainer();
        if (!(container instanceof Region)) {
            return;
        }
        EList<Transition> transitions = ((Region) container).getTransitions();
        int index = transitions.indexOf(transition);
        for (int i = index + step; i >= 0 && i < transitions.size(); i += step) {
            if (isInternalOf(transitions.get(i), transition.getSource())) {
                transitions.move(i, index);
                return;
            }
        }
    }

    private static boolean isInternalOf(Transition transition, Vertex source) {
        return transition.getKind() == TransitionKind.INTERNAL_LITERAL && transition.getSource() == source
                && source instanceof State;
    }
}
