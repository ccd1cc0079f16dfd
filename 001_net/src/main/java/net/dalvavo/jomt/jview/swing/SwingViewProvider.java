package net.dalvavo.jomt.jview.swing;

import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.DiagramView2;
import net.dalvavo.jomt.jview.SelectionProvider;
import net.dalvavo.jomt.jview.ViewProvider;

import app.menu.handlers.SwingDiagramView;
import app.ui.ComponentBinding;

/**
 * Makes the Swing views of the diagram editors. Each binding it makes is a new
 * {@link SwingDiagramView}; the views it hands out are the one made last, which belongs to the
 * editor made last.
 */
public class SwingViewProvider implements ViewProvider {

    private SwingDiagramView current;

    @Override
    public ComponentBinding createBinding() {
        current = new SwingDiagramView();
        return current;
    }

    @Override
    public DiagramView getPropertyView() {
        return current;
    }

    @Override
    public SelectionProvider getOutlineView() {
        return current;
    }

    @Override
    public DiagramView2 getDiagramView() {
        return current;
    }
}
