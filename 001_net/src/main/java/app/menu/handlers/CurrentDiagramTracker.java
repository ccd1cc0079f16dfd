/*
 * Tracks the diagram view most recently announced through a "currentDiagram" property change and
 * exposes its diagram and widget, both null while no view is tracked.
 */
package app.menu.handlers;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.widget.DiagramWidget;
import net.dalvavo.jmodel.DiagramProvider;
import net.dalvavo.jomt.jview.DiagramView;

final class CurrentDiagramTracker implements
        PropertyChangeListener, DiagramProvider {
    private DiagramView currentEditor;

    public Diagram getDiagram() {
        if (currentEditor == null) {
            return null;
        }
        return currentEditor.getDiagram();
    }

    public DiagramWidget getEditorComponent() {
        if (currentEditor != null) {
            return currentEditor.getWidget();
        }
        return null;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        final String propertyName = evt.getPropertyName();
        // Events for any other property leave the tracked view unchanged.
        if (propertyName == null || !propertyName.equals("currentDiagram")) {
            return;
        }

        Object diagramDelegator = evt.getNewValue();
        if (diagramDelegator instanceof DiagramView) {
            currentEditor = (DiagramView) diagramDelegator;
            return;
        }
        // Any new value that is not a DiagramView, null included, clears the tracked view.
        currentEditor = null;
    }
}
