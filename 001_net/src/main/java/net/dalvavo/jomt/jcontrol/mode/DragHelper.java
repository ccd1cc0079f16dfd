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

    public DragHelper() {
    }

    /** The feedback of the editor's canvas is about to change: the old shapes are erased. */
    public void suspend(DiagramEditor editor) {
        repaint(editor == null ? null : editor.getModelWidget());
    }

    /** The feedback of the editor's canvas has changed: the new shapes are painted. */
    public void resume(DiagramEditor editor) {
        end(editor);
    }

    /** Erases the feedback shapes of the canvas before they change. */
    public void erase(ModelWidget canvas) {
        begin(canvas);
    }

    /** Paints the feedback shapes of the canvas as they are now. */
    public void draw(ModelWidget canvas) {
        end(canvas);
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

    /** Erases the feedback of the canvas before a drag changes it; the same as begin. */
    public static void beginPaint(ModelWidget canvas) {
        begin(canvas);
    }

    /** Paints the changed feedback of the canvas; the same as end. */
    public static void endPaint(ModelWidget canvas) {
        end(canvas);
    }

    /** Erases the feedback of the canvas as a drag starts; the same as begin. */
    public static void beginDrag(ModelWidget canvas) {
        begin(canvas);
    }

    /** Paints the feedback of the canvas again after a drag step; the same as end. */
    public static void restoreDrag(ModelWidget canvas) {
        end(canvas);
    }

    /** Paints the final feedback of the canvas once a drag is done; the same as end. */
    public static void finishDrag(ModelWidget canvas) {
        end(canvas);
    }

    /** Paints the feedback shapes just put on the canvas; the same as end. */
    public static void attach(ModelWidget canvas) {
        end(canvas);
    }

    /** Paints the feedback of the view; the same as end. */
    public static void drawFeedback(DiagramView view) {
        end(view);
    }

    /** Erases the feedback of the view before it changes; the same as begin. */
    public static void eraseFeedback(DiagramView view) {
        begin(view);
    }

    /** Paints the drop highlight of the view; the same as end. */
    public static void showHighlight(DiagramView view) {
        end(view);
    }

    /** Erases the drop highlight of the view before it moves; the same as begin. */
    public static void clearHighlight(DiagramView view) {
        begin(view);
    }

    /** Paints the view's feedback after a change; the same as end. */
    public static void update(DiagramView view) {
        end(view);
    }

    /** Paints the view's feedback after a change; the same as end. */
    public static void refresh(DiagramView view) {
        end(view);
    }

    /** Paints the editor's canvas after its feedback changed; the same as end. */
    public static void repaint(DiagramEditor editor) {
        end(editor);
    }

    /** Readies the feedback layer before a drag changes it; the same as begin. */
    public static void prepare(FeedbackLayer layer) {
        begin(layer);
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
