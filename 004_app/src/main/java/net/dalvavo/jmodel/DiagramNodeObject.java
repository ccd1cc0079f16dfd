package net.dalvavo.jmodel;

import app.ui.property.DefaultViewOptions;

/**
 * A diagram node of the structure tree: the diagram and the view options to open it with.
 */
public class DiagramNodeObject extends DiagramModelObject {

    private final UMLDiagram diagram;

    private final DefaultViewOptions viewOptions;

    public DiagramNodeObject(UMLDiagram diagram, DefaultViewOptions viewOptions) {
        this.diagram = diagram;
        this.viewOptions = viewOptions;
    }

    @Override
    public UMLDiagram getModelObject() {
        return diagram;
    }

    @Override
    public DefaultViewOptions getViewObject() {
        return viewOptions;
    }

    @Override
    public String toString() {
        return diagram == null ? "" : String.valueOf(diagram.getName());
    }
}
