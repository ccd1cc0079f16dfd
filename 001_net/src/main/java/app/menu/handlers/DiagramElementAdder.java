package app.menu.handlers;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jmodel.impl.PresentationImpl;

import org.eclipse.emf.ecore.EObject;

/**
 * Puts a new presentation on a diagram, showing the given model element.
 */
public final class DiagramElementAdder {

    private DiagramElementAdder() {
    }

    /**
     * Sets the element as the model of the presentation (a null element leaves it showing
     * nothing, as notes and junctions do) and places the presentation on the diagram unless it is
     * already nested in another presentation.
     */
    public static void add(EObject element, Presentation presentation, Diagram diagram) {
        if (element != null && presentation instanceof PresentationImpl) {
            ((PresentationImpl) presentation).setModel(element);
        }
        if (presentation.eContainer() != null) {
            return;
        }
        if (diagram instanceof UMLDiagram) {
            ((UMLDiagram) diagram).getPresentations().add(presentation);
        } else {
            diagram.getOwnedElements().add(presentation);
        }
    }
}
