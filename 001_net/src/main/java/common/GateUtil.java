package common;

import net.dalvavo.jmodel.Presentation;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.CombinedFragment;
import org.eclipse.uml2.uml.Gate;
import org.eclipse.uml2.uml.Interaction;
import org.eclipse.uml2.uml.InteractionUse;

/**
 * Creates the gate where a message meets a frame of a sequence diagram: a formal gate of an
 * interaction, an actual gate of an interaction use, or a gate of a combined fragment.
 */
public final class GateUtil {

    private GateUtil() {
    }

    /** A new gate on the frame the presentation shows; null when it shows no frame. */
    public static Gate createGate(Presentation frame) {
        EObject model = frame == null ? null : frame.getModel();
        if (model instanceof Interaction) {
            return ((Interaction) model).createFormalGate(null);
        }
        if (model instanceof InteractionUse) {
            return ((InteractionUse) model).createActualGate(null);
        }
        if (model instanceof CombinedFragment) {
            return ((CombinedFragment) model).createCfragmentGate(null);
        }
        return null;
    }
}
