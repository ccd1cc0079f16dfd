package net.dalvavo.jomt.jcontrol.mode;

import net.dalvavo.golf.widget.ModelWidget;

/**
 * Shows the preview feedback of a mind map mode on the canvas. The feedback shapes are drawn over
 * the diagram whenever the canvas is repainted, so erasing repaints the canvas to drop what the
 * last paint left, and painting repaints it to show the shapes as they are now. A null canvas,
 * before the mode is attached to an editor, is ignored.
 */
public final class PreviewPainter {

    private PreviewPainter() {
    }

    public static void erase(ModelWidget canvas) {
        if (canvas != null) {
            canvas.repaintCanvas();
        }
    }

    public static void paint(ModelWidget canvas) {
        if (canvas != null) {
            canvas.repaintCanvas();
        }
    }
}
