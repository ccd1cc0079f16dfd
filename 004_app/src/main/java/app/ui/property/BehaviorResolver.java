package app.ui.property;

import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Behavior;

import net.dalvavo.jmodel.UMLDiagram;

/**
 * Finds the diagrams that show behaviors (activities, state machines and interactions).
 */
public final class BehaviorResolver {

    private BehaviorResolver() {
    }

    /**
     * The diagram that shows the behavior, or null when it has none.
     */
    public static UMLDiagram getDiagram(Behavior behavior) {
        if (behavior == null) {
            return null;
        }
        List<UMLDiagram> diagrams = ModelQuery.instance.findReferencing(behavior, UMLDiagram.class);
        return diagrams.isEmpty() ? null : diagrams.get(0);
    }

    /**
     * What stands for the behavior where it is selected or edited: the diagram that shows it;
     * the behavior itself when no diagram shows it.
     */
    public static EObject resolve(Behavior behavior) {
        UMLDiagram diagram = getDiagram(behavior);
        return diagram != null ? diagram : behavior;
    }
}
