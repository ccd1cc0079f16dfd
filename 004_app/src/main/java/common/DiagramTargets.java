package common;

import app.menu.handlers.ViewTransform;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.jmodel.DiagramTarget;

import org.eclipse.emf.ecore.EObject;

/**
 * Finds what an editor has to show for a changed object.
 */
public class DiagramTargets {

    /**
     * The diagram the object is or belongs to, shown with a fresh transform; null when the object
     * is in no diagram.
     */
    public static DiagramTarget targetOf(EObject object) {
        for (EObject current = object; current != null; current = current.eContainer()) {
            if (current instanceof Diagram) {
                return new DiagramTarget((Diagram) current, new ViewTransform());
            }
        }
        return null;
    }
}
