/*
 * Sets a diagram view's zoom to the scale that nextZoom derives from the view transform's current
 * scale; the base version resets to DiagramView.DEFAULT_ZOOM. When a zoom center is set, the view
 * is panned first so that point stays put. Clearing and refreshing the widget is deferred through
 * runLater.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.ViewTransform;

import java.awt.Point;

import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.widget.DiagramWidget;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ErrorReporter;

public class ZoomViewCommand extends AbstractCommand {

    protected static final double zoomStep = 1.1;
    protected DiagramView diagramView;
    protected Point zoomCenter = null;

    public void setZoomCenter(Point zoomCenter) {
        this.zoomCenter = zoomCenter;
    }

    @Override
    public void execute() {
        try {
            // The first view found is kept in the field, so later runs of the same instance act on
            // it.
            if (diagramView == null) {
                diagramView = AppContext.EDITING.getCurrentDiagramView();
            }
            if (diagramView == null) {
                return;
            }
            ViewTransform vt = diagramView.getViewTransform();
            double scale = nextZoom(vt.getScale());
            if (zoomCenter != null) {
                // pan so that the zoom center stays in place
                double currentScale = diagramView.getZoomRatio();
                double nextScale = DiagramView.normalizeZoom(currentScale, scale); // normalize scale
                // Example: at a ratio of 1.0 and a normalized next scale of 1.1, a center x of 110
                // pans by (1 - 1/1.1) * 110 = 10.
                vt.pan((1 / currentScale - 1 / nextScale) * zoomCenter.x,
                        (1 / currentScale - 1 / nextScale) * zoomCenter.y);
                diagramView.zoom(scale, false);
            } else {
                diagramView.zoom(scale, true);
            }
            DiagramWidget widget = diagramView.getDiagramWidget();
            widget.runLater(() -> {
                widget.clear();
                widget.refresh();
            });
        } catch (Exception me) {
            ErrorReporter.report(me);
        }
    }

    protected double nextZoom(double currentZoom) {
        return DiagramView.DEFAULT_ZOOM;
    }
}
