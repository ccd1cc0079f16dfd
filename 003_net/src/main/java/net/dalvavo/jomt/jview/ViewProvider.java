package net.dalvavo.jomt.jview;

/**
 * Supplies the property, outline and diagram views.
 */
public interface ViewProvider {
    public DiagramView getPropertyView();

    public SelectionProvider getOutlineView();

    public DiagramView2 getDiagramView();
}
