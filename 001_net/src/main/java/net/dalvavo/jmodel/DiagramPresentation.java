package net.dalvavo.jmodel;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.widget.Scene;
import net.dalvavo.jomt.jview.PackageNames;

/**
 * A diagram as a view shows it: the diagram with the scene it is drawn in (null before a view
 * draws it), titled by the diagram's name and subtitled by its namespace.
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

    public String getTitle() {
        return diagram == null ? null : diagram.getName();
    }

    public String getSubtitle() {
        return diagram == null ? null : PackageNames.getNamespace(diagram);
    }
}
