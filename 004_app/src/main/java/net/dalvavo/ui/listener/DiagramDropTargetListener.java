package net.dalvavo.ui.listener;

import app.ui.property.AppContext;
import app.ui.property.DefaultViewOptions;

import java.awt.Point;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetListener;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.geom2D.GeomPoint;
import net.dalvavo.golf.widget.SelectionResult;
import net.dalvavo.golf.widget.ModelWidget;
import net.dalvavo.jomt.jview.SelectionHelper;

import org.eclipse.emf.ecore.EObject;

/**
 * A Diagram Drop Target Listener is an Drop Target Listener for diagram.
 */
public abstract class DiagramDropTargetListener implements DropTargetListener {

    /**
     * Find a widget on the dropped diagram.
     * <p>
     * Default implementation uses the "Selection" of the application.
     *
     * @param event the Drop event
     * @return the current selection
     */
    protected <T extends EObject> SelectionResult getDropWidget(DropTargetDropEvent event) {
        // The event is not consulted, so the result is whatever the application has selected at
        // drop time, not necessarily the widget under the cursor.
        return SelectionHelper.getSelection();
    }

    /**
     * Get the diagram on which the widget is dropped.
     *
     * @param event the Drop event.
     * @return the diagram of the active editor
     */
    protected Diagram getDropDiagram(DropTargetDropEvent event) {
        // Drag and drop both resolve to the active editor whatever the event says; subclasses
        // override these when the target can be another editor.
        return AppContext.diagramView.getActiveDiagramEditor().getDiagram();
    }

    /**
     * Get the diagram on which the dragged widget is currently floating.
     *
     * @param event the Drag event.
     * @return the diagram of the active editor
     */
    protected Diagram getDragDiagram(DropTargetDragEvent event) {
        return AppContext.diagramView.getActiveDiagramEditor().getDiagram();
    }

    /**
     * Get the diagram view that receives the drop.
     *
     * @param event the Drop event.
     * @return the view that receives the drop
     */
    protected ModelWidget getDropView(DropTargetDropEvent event) {
        return AppContext.diagramView.getActiveDiagramEditor().getWidget();
    }

    /**
     * Get the view that contains the dragged widget.
     *
     * @param event the Drag event.
     * @return the view that contains the dragged widget
     */
    protected ModelWidget getDragView(DropTargetDragEvent event) {
        return AppContext.diagramView.getActiveDiagramEditor().getWidget();
    }

    /**
     * Get the position (in world coordinates) where the Drag has stopped.
     *
     * @param event the Drop event.
     * @return the position (in world coordinates) where the Drag has stopped.
     */
    protected GeomPoint getDropLocation(DropTargetDropEvent event) {
        // Passing null is acceptable because the viewport lookup never reads the event.
        return toWorldPoint(event.getLocation(), null);
    }

    /**
     * Get the position (in world coordinates) where the dragged widget is currently floating.
     *
     * @param event the Drag event.
     * @return the position (in world coordinates) where the dragged widget is currently floating.
     */
    protected GeomPoint getDragLocation(DropTargetDragEvent event) {
        return toWorldPoint(event.getLocation(), event);
    }

    // Provides a viewport that can be used for coordinate conversion.
    private DefaultViewOptions getViewport(DropTargetDragEvent event) {
        return AppContext.diagramView.getActiveDiagramEditor().getViewOptions();
    }

    /**
     * Converts a component pixel position with the active editor's view options; x and y are
     * converted independently of each other.
     */
    private GeomPoint toWorldPoint(Point point, DropTargetDragEvent event) {
        final DefaultViewOptions viewport = getViewport(event);
        final double worldX = viewport.toWorldCoordX(point.x);
        final double worldY = viewport.toWorldCoordY(point.y);
        return new GeomPoint(worldX, worldY);
    }

}
