package net.dalvavo.golf.widget;

import java.awt.Rectangle;
import java.util.List;

import app.ui.GridLayer;
import app.ui.NodeWidget;
import app.ui.property.HitResult;

import shared.NodeComponent;

/**
 * The canvas of a diagram editor: the widget the diagram's elements are laid out and selected in.
 */
public interface ModelWidget extends DiagramWidget, NodeWidget {
    /**
     * The elements within or, unless contains is set, touching the rectangle whose flags match.
     * With contains set an element must lie wholly inside.
     */
    public List<HitResult> findElements(Rectangle bounds, int flags, boolean contains);

    public List<?> getWidgets();

    public GridLayer getGrid();

    /**
     * The component the node of this widget is drawn by.
     */
    public NodeComponent getNodeComponent();

    public boolean isActive();

    public void setActive(boolean active);

    /**
     * Lays the elements out again, for example after a zoom.
     */
    public void layoutCanvas();

    public void repaintCanvas();

    /**
     * Shows again the elements that were hidden while editing.
     */
    public void restoreVisibility();

    /**
     * Makes the widget's selection follow the editor's.
     */
    public void updateSelection();

    /**
     * Rebuilds the widget from the diagram.
     */
    public void updateWidget();

    // ----------------------------------------------------------------- drawing over the diagram

    /**
     * Draws the shape (a frame, a line, an item) over the diagram until it is removed or the
     * shapes are cleared.
     */
    default void addShape(Object shape) {
        WidgetOverlay.of(this).add(shape);
        repaintCanvas();
    }

    default void removeShape(Object shape) {
        WidgetOverlay.of(this).remove(shape);
        repaintCanvas();
    }

    /** The shapes drawn over the diagram, in the order they were added. */
    default java.util.List<Object> getOverlayShapes() {
        return WidgetOverlay.of(this);
    }

    /** Removes the shapes drawn over the diagram. */
    default void clearFeedback() {
        WidgetOverlay.of(this).clear();
        repaintCanvas();
    }

    /** Removes the shapes drawn over the diagram. */
    default void clearGuides() {
        WidgetOverlay.of(this).clear();
        repaintCanvas();
    }

    /** Removes the shapes drawn over the diagram. */
    default void clearHighlights() {
        WidgetOverlay.of(this).clear();
        repaintCanvas();
    }

    /** Removes the shapes drawn over the diagram. */
    default void clearHover() {
        WidgetOverlay.of(this).clear();
        repaintCanvas();
    }

    /** Removes the shapes drawn over the diagram. */
    default void clearOverlay() {
        WidgetOverlay.of(this).clear();
        repaintCanvas();
    }

    /** Removes the shapes drawn over the diagram. */
    default void clearPreview() {
        WidgetOverlay.of(this).clear();
        repaintCanvas();
    }

    /** Removes the shapes drawn over the diagram. */
    default void clearShapes() {
        WidgetOverlay.of(this).clear();
        repaintCanvas();
    }

    /** Removes the shapes drawn over the diagram. */
    default void commitShapes() {
        WidgetOverlay.of(this).clear();
        repaintCanvas();
    }

    /** Removes the shapes drawn over the diagram. */
    default void endFeedback() {
        WidgetOverlay.of(this).clear();
        repaintCanvas();
    }

    /** Draws the canvas again. */
    default void redraw() {
        repaintCanvas();
    }

    /** Draws the canvas again. */
    default void redrawOverlay() {
        repaintCanvas();
    }

    /** Draws the canvas again. */
    default void repaintItems() {
        repaintCanvas();
    }

    /** Draws the canvas again. */
    default void repaintOverlay() {
        repaintCanvas();
    }

    /** Draws the canvas again. */
    default void repaintView() {
        repaintCanvas();
    }

    /** Draws the canvas again. */
    default void refreshView() {
        repaintCanvas();
    }

    /** Draws the canvas again. */
    default void refreshOverlay() {
        repaintCanvas();
    }

    /** Draws the canvas again. */
    default void refreshPreview() {
        repaintCanvas();
    }

    /** Draws the canvas again. */
    default void refreshBuffer() {
        repaintCanvas();
    }

    /** Draws the canvas again. */
    default void refreshHandles() {
        repaintCanvas();
    }

    /** Draws the canvas again. */
    default void paintFeedback() {
        repaintCanvas();
    }

    /** Draws the canvas again. */
    default void updateFeedback() {
        repaintCanvas();
    }

    /** Draws the canvas again. */
    default void updateOverlay() {
        repaintCanvas();
    }

    /** Draws the canvas again. */
    default void updateBuffer() {
        repaintCanvas();
    }

    /** Draws the canvas again. */
    default void flushBuffer() {
        repaintCanvas();
    }

    /** Draws the canvas again. */
    default void resetBuffer() {
        repaintCanvas();
    }

    /** Draws the canvas again. */
    default void drawShapes() {
        repaintCanvas();
    }

    /** Draws the canvas again. */
    default void markDirty() {
        repaintCanvas();
    }

    /** Draws the canvas again. */
    default void invalidateItems() {
        repaintCanvas();
    }

    /** Draws the canvas again. */
    default void invalidateView() {
        repaintCanvas();
    }

    /** Draws the canvas again. */
    default void updateStatus() {
        repaintCanvas();
    }

    /** Draws the canvas again. */
    default void resetStatus() {
        repaintCanvas();
    }

    /** Lays the canvas out again. */
    default void updateLayers() {
        layoutCanvas();
    }

    /** Lays the canvas out again. */
    default void updateScroll() {
        layoutCanvas();
    }

    /** Lays the canvas out again. */
    default void updateSize() {
        layoutCanvas();
    }

    /** Lays the canvas out again. */
    default void validateLayout() {
        layoutCanvas();
    }

    /** Lays the canvas out again. */
    default void validateView() {
        layoutCanvas();
    }

    /** Lays the canvas out again. */
    default void revalidateView() {
        layoutCanvas();
    }

    /** Ends a pending text edit, keeping what was typed. */
    default void beginEdit() {
        commitEditing();
    }

    /** Ends a pending text edit, keeping what was typed. */
    default void beginUpdate() {
        commitEditing();
    }

    /** Ends a pending text edit, keeping what was typed. */
    default void endEdit() {
        commitEditing();
    }

    /** Ends a pending text edit, keeping what was typed. */
    default void finishEditing() {
        commitEditing();
    }

    /** Ends a pending text edit, keeping what was typed. */
    default void stopEditing() {
        commitEditing();
    }

    /** Ends a pending text edit, keeping what was typed. */
    default void stopTextEdit() {
        commitEditing();
    }

    /** The same as updateWidget: builds the canvas's view of the diagram again. */
    default void updateView() {
        updateWidget();
    }

    /** The same as updateSelection. */
    default void refreshSelection() {
        updateSelection();
    }

    /** Drops the state of the interaction going on. */
    default void reset() {
        resetState();
    }

    /** The same as reset. */
    default void resetInteraction() {
        resetState();
    }

    /** The items selected now. */
    default java.util.List<?> getSelectedItems() {
        return saveSelection();
    }

    /** The items selected now; the flags are not used by this canvas. */
    default java.util.List<?> getSelection(int flags) {
        return saveSelection();
    }

    /** The same as findElements. */
    default List<HitResult> findElementsAt(Rectangle bounds, int flags, boolean contains) {
        return findElements(bounds, flags, contains);
    }

    /** The same as runLater. */
    default void invokeLater(Runnable task) {
        runLater(task);
    }
}
