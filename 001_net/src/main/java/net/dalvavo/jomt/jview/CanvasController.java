package net.dalvavo.jomt.jview;

import support.CanvasListener;
import support.CanvasWidget;

/**
 * Joins a diagram view to the widget of its canvas; the view tells it of canvas events.
 */
public class CanvasController implements CanvasListener {

    private CanvasWidget canvasWidget;

    public void setCanvasWidget(CanvasWidget canvasWidget) {
        this.canvasWidget = canvasWidget;
    }

    public CanvasWidget getCanvasWidget() {
        return canvasWidget;
    }
}
