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
}
