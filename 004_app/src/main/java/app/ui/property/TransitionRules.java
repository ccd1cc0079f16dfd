package app.ui.property;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.FinalNode;
import org.eclipse.uml2.uml.InitialNode;
import org.eclipse.uml2.uml.ObjectNode;

import net.dalvavo.jmodel.Presentation;

/**
 * Which nodes of an activity the flows between nodes may start and end at.
 */
public final class TransitionRules {

    private TransitionRules() {
    }

    /**
     * True when a flow may start at the node shown: any node but a final node.
     */
    public static boolean canBeSource(Presentation presentation) {
        return !(modelOf(presentation) instanceof FinalNode);
    }

    /**
     * True when a flow may end at the node shown: any node but an initial node.
     */
    public static boolean canBeTarget(Presentation presentation) {
        return !(modelOf(presentation) instanceof InitialNode);
    }

    /**
     * True when an object flow may be reconnected: the new ends (or the old ones where no new
     * end is given) are a valid source and target, and one of them is an object node.
     */
    public static boolean canReconnect(Presentation oldSource, Presentation newSource, Presentation oldTarget,
            Presentation newTarget) {
        Presentation source = newSource != null ? newSource : oldSource;
        Presentation target = newTarget != null ? newTarget : oldTarget;
        if (!canBeSource(source) || !canBeTarget(target)) {
            return false;
        }
        return modelOf(source) instanceof ObjectNode || modelOf(target) instanceof ObjectNode;
    }

    private static EObject modelOf(Presentation presentation) {
        return presentation == null ? null : presentation.getModel();
    }
}
