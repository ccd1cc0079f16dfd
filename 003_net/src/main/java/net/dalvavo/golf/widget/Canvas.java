package net.dalvavo.golf.widget;

import java.awt.Rectangle;
import java.util.List;

import app.ui.ModelType;
import app.ui.ViewElement;

import common.SelectionChangeListener;

import net.dalvavo.jomt.jview.DiagramEditor;

/**
 * The drawing surface diagram editors show their elements on. One canvas can serve several
 * editors in turn.
 */
public interface Canvas extends Widget {
    public ViewElement[] getElements();

    /**
     * The items drawn on the canvas, in drawing order.
     */
    public List<app.menu.handlers.DiagramItem> getItems();

    public List<?> getSelectedItems();

    public void clearSelection();

    /**
     * The nodes within or, unless contains is set, touching the rectangle whose flags match.
     */
    public List<ModelType> findNodes(Rectangle bounds, int flags, boolean contains);

    /**
     * The items of the given kind flags that lie in the bounds; with contains, only those wholly
     * inside them.
     */
    public List<app.menu.handlers.DiagramItem> findItems(Rectangle bounds, int flags, boolean contains);

    public List<ModelType> getNodesByFlag(int flags);

    public void setSelectedNodes(List<?> nodes);

    /**
     * The part of the canvas shown, in canvas coordinates.
     */
    public Rectangle getVisibleBounds();

    public double getOriginX();

    public double getOriginY();

    public double getZoom();

    public void addListener(SelectionChangeListener listener);

    public void removeListener(SelectionChangeListener listener);

    public void addView(DiagramEditor editor);

    public void removeView(DiagramEditor editor);

    /**
     * Stops handling input, for example when its window is closed.
     */
    public void deactivate();

    /** The items drawn on the canvas: the same as {@link #getItems()}. */
    public default List<?> getChildren() {
        return getItems();
    }

    /** Replaces the items drawn on the canvas with the given ones. */
    public void setItems(List<?> items);

    /** Selects the items: the same as {@link #setSelectedNodes(List)}. */
    public default void select(List<?> items) {
        setSelectedNodes(items);
    }

    /** The selected items: the same as {@link #getSelectedItems()}. */
    public default List<?> getSelection() {
        return getSelectedItems();
    }

    /** The width of the canvas on screen; 0 while it is not shown. */
    public default int getWidth() {
        return getBounds().width;
    }

    /** The height of the canvas in pixels; 0 without a component. */
    public default int getHeight() {
        java.awt.Component component = getComponent();
        return component == null ? 0 : component.getHeight();
    }

    /** The layer the canvas draws over its content. */
    public CanvasLayer getLayer();

    /** What a canvas draws over its content. */
    public interface CanvasLayer {

        /** The frame drawn around the diagram. */
        DiagramFrame getFrame();
    }

    /** The frame drawn around a diagram; printing hides it for a while. */
    public interface DiagramFrame {

        void setVisible(boolean visible);

        boolean isVisible();
    }

    /** Draws the canvas again. */
    public default void refresh() {
        repaint();
    }
}
