package net.dalvavo.jomt.jview;

import java.awt.Rectangle;

import net.dalvavo.dd.di.DiagramElement;

/**
 * Scrolls a diagram editor so that elements just created or moved are in sight.
 */
public class ElementScroller {

    private final DiagramRefresher view;

    public ElementScroller(DiagramRefresher view) {
        this.view = view;
    }

    /**
     * When the point (in canvas pixels) lies outside the visible part of
     * the canvas, the view is moved so that the last of the elements is in its centre; otherwise
     * the view stays where it is.
     */
    public void scrollTo(DiagramElement[] elements, double deviceX, double deviceY) {
        if (view == null || elements == null || elements.length == 0 || view.getCanvas() == null) {
            return;
        }
        Rectangle visible = view.getCanvas().getVisibleBounds();
        if (visible != null && deviceX >= visible.getMinX() && deviceY >= visible.getMinY()
                && deviceX <= visible.getMaxX() && deviceY <= visible.getMaxY()) {
            return;
        }
        view.scrollToElement(elements[elements.length - 1]);
    }
}
