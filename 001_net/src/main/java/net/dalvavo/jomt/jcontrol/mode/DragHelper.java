package net.dalvavo.jomt.jcontrol.mode;

import net.dalvavo.golf.widget.ModelWidget;
import net.dalvavo.jomt.jview.DiagramEditor;
import net.dalvavo.jomt.jview.DiagramView;

/**
 * Brackets the changes a mode makes to its feedback shapes while the mouse is dragged: begin
 * before the shapes change, so the area the old ones cover is repainted, and end after, so the
 * new ones are painted. The canvas coalesces the two requests into one paint.
 */
public final class DragHelper {

    private DragHelper() {
    }

    public static void begin(ModelWidget canvas) {
        repaint(canvas);
    }

    public static void end(ModelWidget canvas) {
        repaint(canvas);
    }

    public static void begin(DiagramView view) {
        repaint(widgetOf(view));
    }

    public static void end(DiagramView view) {
        repaint(widgetOf(view));
    }

    public static void end(DiagramEditor editor) {
        repaint(editor == null ? null : editor.getModelWidget());
    }

    public static void begin(FeedbackLayer layer) {
        if (layer != null) {
            layer.refresh();
        }
    }

    private static ModelWidget widgetOf(DiagramView view) {
        if (view == null || view.getDiagramEditor() == null) {
            return null;
        }
        return view.getDiagramEditor().getModelWidget();
    }

    private static void repaint(ModelWidget canvas) {
        if (canvas != null) {
            canvas.repaintCanvas();
        }
    }
}
