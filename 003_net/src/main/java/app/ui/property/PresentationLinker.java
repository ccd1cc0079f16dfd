package app.ui.property;

import org.eclipse.emf.ecore.EObject;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;

/**
 * Ties a new presentation to what it shows and to where it is shown.
 */
public final class PresentationLinker {

    private PresentationLinker() {
    }

    /**
     * Each of the two objects is either where the presentation is shown (a diagram or a
     * presentation on a diagram; the presentation is put into it unless it is contained already)
     * or a model element the presentation shows (added to its model elements once). Null is
     * skipped.
     */
    public static void link(EObject first, DiagramElement presentation, EObject second) {
        attach(first, presentation);
        attach(second, presentation);
    }

    private static void attach(EObject object, DiagramElement presentation) {
        if (object == null || presentation == null || object == presentation) {
            return;
        }
        if (object instanceof DiagramElement) {
            if (presentation.eContainer() == null) {
                if (object instanceof Diagram) {
                    ((Diagram) object).getOwnedElements().add(presentation);
                } else {
                    ((DiagramElement) object).getOwnedObjects().add(presentation);
                }
            }
        } else if (!presentation.getModelElements().contains(object)) {
            presentation.getModelElements().add(object);
        }
    }
}
