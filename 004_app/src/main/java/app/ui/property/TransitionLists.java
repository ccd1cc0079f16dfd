package app.ui.property;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.uml2.uml.Region;
import org.eclipse.uml2.uml.State;
import org.eclipse.uml2.uml.Transition;
import org.eclipse.uml2.uml.TransitionKind;

/**
 * The transitions of states.
 */
public final class TransitionLists {

    private TransitionLists() {
    }

    /**
     * The internal transitions of the state: those of kind internal that leave it and come back
     * to it, held by its regions or by the region that holds it, in that order.
     */
    public static EList<Transition> transitionsOf(State state) {
        EList<Transition> result = new BasicEList<Transition>();
        for (Region region : state.getRegions()) {
            collect(region, state, result);
        }
        if (state.getContainer() != null) {
            collect(state.getContainer(), state, result);
        }
        return result;
    }

    private static void collect(Region region, State state, EList<Transition> result) {
        for (Transition transition : region.getTransitions()) {
            if (transition.getKind() == TransitionKind.INTERNAL_LITERAL && transition.getSource() == state
                    && !result.contains(transition)) {
                result.add(transition);
            }
        }
    }
}
