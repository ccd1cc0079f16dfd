/*
 * Zooms the diagram by a pinch factor around the view's center.
 */
package net.dalvavo.jomt.jcontrol;

import net.dalvavo.jomt.jview.DiagramView;

public class PinchViewCommand extends ZoomViewCommand {
    private double pinchScale;

    public PinchViewCommand(DiagramView diagramView, double pinchScale) {
        this.diagramView = diagramView;
        this.pinchScale = pinchScale;

        if (this.diagramView != null) {
        	setZoomCenter(this.diagramView.getViewCenter());
        }
    }

    @Override
    protected double nextZoom(final double currentZoom) {
        // Example: zoom 2.0 with pinchScale 0.1 gives 2.2, and with -0.1 gives 1.8.
        return (currentZoom * (1 + pinchScale));
    }
}
