package net.dalvavo.jomt.jview;

import net.dalvavo.golf.widget.SelectionModel;

/**
 * Moves the selected presentations by the distance dragged, then updates the lines connected to
 * them. Subclasses change how the selection is moved or connected for their kind of element.
 */
public class MoveTool implements PresentationTool {

    protected final Object presentation;
    protected final Object element;

    /** The presentations that move together. */
    protected final SelectionModel selectionModel = new SelectionModel();

    public MoveTool(Object presentation, Object element) {
        this.presentation = presentation;
        this.element = element;
    }

    @Override
    public Object getPresentation() {
        return presentation;
    }

    /** The model element of the presentation. */
    public Object getElement() {
        return element;
    }

    @Override
    public void move(double dx, double dy) {
        moveSelection(dx, dy);
        updateConnection();
    }

    /** Moves each selected element view by the distance. */
    protected void moveSelection(double xd, double yd) {
        for (Object item : selectionModel.getSelection()) {
            if (item instanceof DiagramElementView) {
                DiagramElementView view = (DiagramElementView) item;
                int dx = (int) Math.round(xd);
                int dy = (int) Math.round(yd);
                view.setLeft(view.getLeft() + dx);
                view.setRight(view.getRight() + dx);
                view.setTop(view.getTop() + dy);
                view.setBottom(view.getBottom() + dy);
            }
        }
    }

    /** Redraws the moved element views, so the lines attached to them follow. */
    public void updateConnection() {
        for (Object item : selectionModel.getSelection()) {
            if (item instanceof DiagramElementView) {
                ((DiagramElementView) item).refresh();
            }
        }
    }
}
