package net.dalvavo.jmodel;

import app.menu.handlers.ViewTransform;
import app.ui.property.DefaultViewOptions;
import net.dalvavo.dd.di.Diagram;

/**
 * The input a diagram editor is opened on: a diagram with the view options to show it with,
 * given as options or as the view transform to start from.
 */
public class DiagramEditorInput extends EditorInput {

    public DiagramEditorInput(Diagram diagram, DefaultViewOptions viewOptions) {
        super(diagram, viewOptions);
    }

    /** The diagram shown at the origin, offset and scale of the transform. */
    public DiagramEditorInput(Diagram diagram, ViewTransform transform) {
        super(diagram, new DefaultViewOptions(transform.getOriginX(), transform.getOriginY(),
                transform.getOffsetX(), transform.getOffsetY(), transform.getScale()));
    }
}
