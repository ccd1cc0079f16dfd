package net.dalvavo.jmodel;

import app.menu.handlers.ViewTransform;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.widget.WidgetNode;

/**
 * A diagram to be opened in an editor, with the view transform to show it with; the view takes
 * it as the node of the newly shown presentation.
 */
public class DiagramTarget implements WidgetNode {

    private final Diagram diagram;

    private final ViewTransform transform;

    public DiagramTarget(Diagram diagram, ViewTransform transform) {
        this.diagram = diagram;
        this.transform = transform;
    }

    public Diagram getDiagram() {
        return diagram;
    }

    public ViewTransform getTransform() {
        return transform;
    }
}
