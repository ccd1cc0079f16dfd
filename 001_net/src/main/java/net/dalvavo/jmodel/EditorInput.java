package net.dalvavo.jmodel;

import app.ui.property.DefaultViewOptions;

import net.dalvavo.dd.di.Diagram;

/**
 * What a diagram editor is opened on: the diagram and the view options to show it with.
 */
public class EditorInput extends DiagramModelObject {

    private final Diagram diagram;

    private final DefaultViewOptions viewOptions;

    public EditorInput(Diagram diagram, DefaultViewOptions viewOptions) {
        this.diagram = diagram;
        this.viewOptions = viewOptions;
    }

    public Diagram getDiagram() {
        return diagram;
    }

    @Override
    public Diagram getModelObject() {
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
