package core;

import net.dalvavo.dd.di.Diagram;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Behavior;

/**
 * Finds the behavior a diagram shows.
 */
public final class BehaviorFinder {

    private BehaviorFinder() {
    }

    /**
     * The diagram's root element when it is a behavior, else the nearest behavior containing that
     * element; null when there is none.
     */
    public static Behavior findBehavior(Diagram diagram) {
        EObject element = diagram == null ? null : diagram.getRootElement();
        while (element != null && !(element instanceof Behavior)) {
            element = element.eContainer();
        }
        return (Behavior) element;
    }
}
