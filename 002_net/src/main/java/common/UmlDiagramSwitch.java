/*
 * Routes a model object to the handler method for its UML diagram kind through a chain of
 * instanceof tests. Subclasses override only the kinds they need. Every handler and the fallback
 * return null unless overridden. A null from a handler sends the object on to defaultCase, so
 * doSwitch gives null only when defaultCase does.
 */
package common;

import net.dalvavo.jmodel.UMLActivityDiagram;
import net.dalvavo.jmodel.UMLClassDiagram;
import net.dalvavo.jmodel.UMLCommunicationDiagram;
import net.dalvavo.jmodel.UMLCompositeStructureDiagram;
import net.dalvavo.jmodel.UMLObjectDiagram;
import net.dalvavo.jmodel.UMLPackageDiagram;
import net.dalvavo.jmodel.UMLSequenceDiagram;
import net.dalvavo.jmodel.UMLStateChartDiagram;
import net.dalvavo.jmodel.UMLUseCaseDiagram;

import org.eclipse.emf.ecore.EObject;

/**
 * Switches over the kinds of UML diagrams. Each case gets the diagram of its kind; a case that
 * returns null, and any other object, goes to {@link #defaultCase(EObject)}.
 *
 * @param <T> what the switch gives
 */
public abstract class UmlDiagramSwitch<T> {

    /**
     * Kinds are tested in a fixed order and only the first match runs, so an object of more than
     * one listed type reaches only the earlier case. A null diagram matches none and goes to
     * defaultCase.
     */
    public T doSwitch(EObject diagram) {
        T result = null;
        if (diagram instanceof UMLClassDiagram) {
            result = classKey((UMLClassDiagram) diagram);
        } else if (diagram instanceof UMLObjectDiagram) {
            result = objectKey((UMLObjectDiagram) diagram);
        } else if (diagram instanceof UMLPackageDiagram) {
            result = packageKey((UMLPackageDiagram) diagram);
        } else if (diagram instanceof UMLUseCaseDiagram) {
            result = useCaseKey((UMLUseCaseDiagram) diagram);
        } else if (diagram instanceof UMLActivityDiagram) {
            result = activityKey((UMLActivityDiagram) diagram);
        } else if (diagram instanceof UMLStateChartDiagram) {
            result = stateChartKey((UMLStateChartDiagram) diagram);
        } else if (diagram instanceof UMLSequenceDiagram) {
            result = sequenceKey((UMLSequenceDiagram) diagram);
        } else if (diagram instanceof UMLCommunicationDiagram) {
            result = collaborationKey((UMLCommunicationDiagram) diagram);
        } else if (diagram instanceof UMLCompositeStructureDiagram) {
            result = compositeStructureKey((UMLCompositeStructureDiagram) diagram);
        }
        // A case returning null counts as no match, so defaultCase also runs for a kind that has a
        // handler.
        return result != null ? result : defaultCase(diagram);
    }

    /**
     * Not overriding a case sends that kind straight to defaultCase.
     */
    public T classKey(UMLClassDiagram diagram) {
        return null;
    }

    public T objectKey(UMLObjectDiagram diagram) {
        return null;
    }

    public T packageKey(UMLPackageDiagram diagram) {
        return null;
    }

    public T useCaseKey(UMLUseCaseDiagram diagram) {
        return null;
    }

    public T activityKey(UMLActivityDiagram diagram) {
        return null;
    }

    public T stateChartKey(UMLStateChartDiagram diagram) {
        return null;
    }

    public T sequenceKey(UMLSequenceDiagram diagram) {
        return null;
    }

    public T collaborationKey(UMLCommunicationDiagram diagram) {
        return null;
    }

    public T compositeStructureKey(UMLCompositeStructureDiagram diagram) {
        return null;
    }

    /**
     * Receives unmatched objects, null, and objects whose case gave null.
     */
    public T defaultCase(EObject diagram) {
        return null;
    }
}
