package net.dalvavo.jomt.jview;

/**
 * Supplies the property, outline and diagram views.
 */
public interface ViewProvider {
    public DiagramView getPropertyView();

    public SelectionProvider getOutlineView();

    public DiagramView2 getDiagramView();

    /** Makes the binding that presents an editor's diagram on its component. */
    public app.ui.ComponentBinding createBinding();

    /** A new binding for an editor; the same as createBinding. */
    public default app.ui.ComponentBinding newPresenter() {
        return createBinding();
    }

    /** A new binding for an editor; the same as createBinding. */
    public default app.ui.ComponentBinding getComponentBinding() {
        return createBinding();
    }
}
