package app.menu.handlers;

import java.util.List;

import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.RectPresentation;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.ConnectableElement;
import org.eclipse.uml2.uml.ConnectorEnd;
import org.eclipse.uml2.uml.StructuredClassifier;

/**
 * Parts and their connectors on composite structure diagrams.
 */
public final class PropertyUtils {

    private PropertyUtils() {
    }

    /** The connector ends attached to the part or port. */
    public static List<ConnectorEnd> getConnectorEnds(ConnectableElement element) {
        return element.getEnds();
    }

    /**
     * The structured classifier a connector between the two presentations belongs to: the model
     * of the innermost presentation that holds both, or else the owner of the source's model.
     */
    public static EObject findOwner(Presentation source, Presentation target) {
        for (RectPresentation p = parentOf(source); p != null; p = p.getParent()) {
            if (p.getModel() instanceof StructuredClassifier && contains(p, target)) {
                return p.getModel();
            }
        }
        EObject model = source.getModel();
        return model == null ? null : model.eContainer();
    }

    private static RectPresentation parentOf(Presentation p) {
        return p instanceof RectPresentation ? ((RectPresentation) p).getParent() : null;
    }

    private static boolean contains(RectPresentation container, Presentation p) {
        for (RectPresentation parent = parentOf(p); parent != null; parent = parent.getParent()) {
            if (parent == container) {
                return true;
            }
        }
        return false;
    }
}
