package app;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Gate;
import org.eclipse.uml2.uml.Interaction;
import org.eclipse.uml2.uml.InteractionUse;

import net.dalvavo.jmodel.PresentationContainer;

/**
 * Creates the gates messages pass through at the edge of a frame or an interaction use.
 */
public final class GateFactory {

    private GateFactory() {
    }

    /**
     * A new gate of what the presentation shows: a formal gate of an interaction's frame, or an
     * actual gate of an interaction use.
     *
     * @throws IllegalArgumentException when the presentation shows neither
     */
    public static Gate createGate(PresentationContainer container) {
        EObject model = container.getModel();
        if (model instanceof Interaction) {
            return ((Interaction) model).createFormalGate(null);
        }
        if (model instanceof InteractionUse) {
            return ((InteractionUse) model).createActualGate(null);
        }
        throw new IllegalArgumentException("A gate needs a frame or an interaction use: " + model);
    }
}
