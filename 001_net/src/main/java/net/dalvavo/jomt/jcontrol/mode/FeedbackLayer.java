package net.dalvavo.jomt.jcontrol.mode;

import app.menu.handlers.BoundedItem;
import app.menu.handlers.DiagramItem;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.dalvavo.golf.widget.ModelWidget;

/**
 * The shapes a mode draws over the diagram while the user works: rubber bands, previews of new
 * elements and relations, guides and highlights. A mode adds and removes them while it tracks the
 * mouse and asks for the layer to be redrawn with refresh; the canvas paints them in the order
 * they were added, above the diagram.
 */
public class FeedbackLayer {

    private final ModelWidget canvas;

    private final List<DiagramItem> items = new ArrayList<>();

    /** The shapes shown with showFeedback, taken away again by hideFeedback. */
    private final List<DiagramItem> feedbackItems = new ArrayList<>();

    /** Between beginDrag and endDrag: repaint requests are held, so one drag step paints once. */
    private boolean dragStep;

    /** A repaint was asked for while it was held and has not been made yet. */
    private boolean repaintHeld;

    public FeedbackLayer(ModelWidget canvas) {
        this.canvas = canvas;
    }

    /** Adds the shape on top of the others; a shape already there is not added twice. */
    public void add(DiagramItem item) {
        if (item != null && !items.contains(item)) {
            items.add(item);
        }
    }

    /** Adds the shape on top of the others; see {@link #add(DiagramItem)}. */
    public void addShape(DiagramItem item) {
        add(item);
    }

    public void removeShape(DiagramItem item) {
        remove(item);
    }

    /** Adds the shape on top of the others; see {@link #add(DiagramItem)}. */
    public void addItem(DiagramItem item) {
        add(item);
    }

    public void removeItem(DiagramItem item) {
        remove(item);
    }

    /** Takes every shape away; see {@link #clear()}. */
    public void clearAll() {
        clear();
    }

    /** The shapes of the layer; see {@link #getItems()}. */
    public List<DiagramItem> getAllItems() {
        return getItems();
    }

    /** Redraws the canvas now that the shapes changed; see {@link #refresh()}. */
    public void flush() {
        refresh();
    }

    /** Takes every shape away and abandons a drag step in progress. */
    public void reset() {
        clear();
        resetDrag();
    }

    /** Takes every shape away; see {@link #clear()}. */
    public void removeAllShapes() {
        clear();
    }

    /** Takes every shape away; see {@link #clear()}. */
    public void clearItems() {
        clear();
    }

    public void remove(DiagramItem item) {
        items.remove(item);
    }

    public void clear() {
        items.clear();
    }

    /** The shapes of the layer in painting order; the list cannot be changed. */
    public List<DiagramItem> getItems() {
        return Collections.unmodifiableList(items);
    }

    /** The shapes of the layer that are marked selected. */
    public List<DiagramItem> getSelectedItems() {
        List<DiagramItem> selected = new ArrayList<>();
        for (DiagramItem item : items) {
            if (item.isSelected()) {
                selected.add(item);
            }
        }
        return selected;
    }

    /**
     * The visible, pickable shapes of the layer of any of the kinds: with intersect those the area
     * touches, otherwise those that hold the centre of the area. They come in painting order, so
     * the topmost is last.
     */
    public List<DiagramItem> pick(Rectangle area, int kinds, boolean intersect) {
        List<DiagramItem> picked = new ArrayList<>();
        for (DiagramItem item : items) {
            if (!item.isVisible() || !item.isSelectable() || !item.hasKind(kinds) || !(item instanceof BoundedItem)
                    || !((BoundedItem) item).isPickable()) {
                continue;
            }
            Rectangle2D bounds = ((BoundedItem) item).getBounds();
            if (bounds != null && (intersect ? bounds.intersects(area)
                    : bounds.contains(area.getCenterX(), area.getCenterY()))) {
                picked.add(item);
            }
        }
        return picked;
    }

    /**
     * Redraws the canvas so that it shows the shapes of the layer as they are now. Within a drag
     * step the repaint is held until the step is updated or finished.
     */
    public void refresh() {
        if (dragStep) {
            repaintHeld = true;
            return;
        }
        repaintHeld = false;
        if (canvas != null) {
            canvas.repaintCanvas();
        }
    }

    /**
     * Marks the shapes as changed, so a repaint is owed: the next refresh or repaint makes it,
     * within a drag step finishDrag does.
     */
    public void invalidate() {
        repaintHeld = true;
    }

    /** Same as refresh. */
    public void repaint() {
        refresh();
    }

    /** Starts a drag step: the shapes are about to change, repaints are held until the step ends. */
    public void beginDrag() {
        dragStep = true;
    }

    /** Ends the changes of the drag step: repaints are no longer held. */
    public void endDrag() {
        dragStep = false;
    }

    /** Paints the shapes as the drag step left them; a held repaint is made by it. */
    public void updateDrag() {
        repaintHeld = false;
        refresh();
    }

    /** Closes the drag step, making a repaint that is still held. */
    public void finishDrag() {
        dragStep = false;
        if (repaintHeld) {
            repaintHeld = false;
            refresh();
        }
    }

    /** Abandons a drag step in progress: held repaints are dropped, later ones are made at once. */
    public void resetDrag() {
        dragStep = false;
        repaintHeld = false;
    }

    /** Runs the task on the event thread after the events already queued for the canvas. */
    public void runLater(Runnable task) {
        if (canvas != null) {
            canvas.runLater(task);
        } else {
            java.awt.EventQueue.invokeLater(task);
        }
    }

    /** Shows the shape as feedback, such as the frame of a drop target, and redraws the canvas. */
    public void showFeedback(DiagramItem item) {
        if (item == null) {
            return;
        }
        add(item);
        if (!feedbackItems.contains(item)) {
            feedbackItems.add(item);
        }
        refresh();
    }

    /** Takes away the shapes shown with showFeedback and redraws the canvas. */
    public void hideFeedback() {
        items.removeAll(feedbackItems);
        feedbackItems.clear();
        refresh();
    }
}
