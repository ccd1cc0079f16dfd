package app.menu.handlers;

import net.dalvavo.jmodel.UMLDiagram;

/**
 * The adapter type that makes the presenter of a diagram.
 */
public interface DiagramType {

    /** The presenter that shows the diagram, or null when the diagram has none. */
    Object createPresenterObject(UMLDiagram diagram);
}
