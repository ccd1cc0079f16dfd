package app.ui.property;

import org.eclipse.uml2.uml.Pseudostate;
import org.eclipse.uml2.uml.PseudostateKind;
import org.eclipse.uml2.uml.Region;
import org.eclipse.uml2.uml.Transition;
import org.eclipse.uml2.uml.Vertex;

/**
 * Queries on the states and pseudostates of state machines.
 */
public final class VertexUtil {

    private VertexUtil() {
    }

    /**
     * The region that owns the vertex, or null for a vertex outside any region (such as a
     * connection point of a state machine).
     */
    public static Region getRegion(Vertex vertex) {
        return vertex == null ? null : vertex.getContainer();
    }

    /**
     * True when the transition may have neither triggers nor a guard: a transition leaving an
     * initial pseudostate, a fork or a join, or one entering a join.
     */
    public static boolean isRestricted(Transition transition) {
        if (transition == null) {
            return false;
        }
        Vertex source = transition.getSource();
        if (source instanceof Pseudostate) {
            PseudostateKind kind = ((Pseudostate) source).getKind();
            if (kind == PseudostateKind.INITIAL_LITERAL || kind == PseudostateKind.FORK_LITERAL
                    || kind == PseudostateKind.JOIN_LITERAL) {
                return true;
            }
        }
        Vertex target = transition.getTarget();
        return target instanceof Pseudostate && ((Pseudostate) target).getKind() == PseudostateKind.JOIN_LITERAL;
    }
}
