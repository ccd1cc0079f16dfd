package net.dalvavo.jmodel;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.widget.Scene;

/**
 * A diagram as a view shows it: the diagram, the scene it is drawn in (null before a view draws
 * it), and the title and subtitle a printout heads it with.
 */
public class DiagramPresentation {

    private final Diagram diagram;

    private final Scene scene;

    public DiagramPresentation(Diagram diagram, Scene scene) {
        this.diagram = diagram;
        this.scene = scene;
    }

    public Diagram getDiagram() {
        return diagram;
    }

    public Scene getScene() {
        return scene;
    }

    /** The name of the diagram. */
    public String getTitle() {
        return diagram != null && diagram.getName() != null ? diagram.getName() : "";
    }

    /** The name of the element that owns the diagram, when it has one. */
    public String getSubtitle() {
        Object owner = diagram instanceof UMLDiagram ? ((UMLDiagram) diagram).getOwner() : null;
        return owner instanceof org.eclipse.uml2.uml.NamedElement && ((org.eclipse.uml2.uml.NamedElement) owner).getName() != null
                ? ((org.eclipse.uml2.uml.NamedElement) owner).getName() : "";
    }
}
