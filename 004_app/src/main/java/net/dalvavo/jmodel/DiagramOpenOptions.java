package net.dalvavo.jmodel;

import app.ui.property.DefaultViewOptions;

import net.dalvavo.dd.di.Diagram;

/**
 * What a diagram editor is opened with: the diagram and how the view first shows it.
 */
public class DiagramOpenOptions {

    private final Diagram diagram;

    private final DefaultViewOptions viewOptions;

    public DiagramOpenOptions(Diagram diagram, DefaultViewOptions viewOptions) {
        this.diagram = diagram;
        this.viewOptions = viewOptions;
    }

    public Diagram getDiagram() {
        return diagram;
    }

    /** The origin, offset and scale the view starts with. */
    public DefaultViewOptions getViewOptions() {
        return viewOptions;
    }
}
