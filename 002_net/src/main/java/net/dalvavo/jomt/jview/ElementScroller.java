package net.dalvavo.jomt.jview;

import app.ui.HyperlinkResolver;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.Collections;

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
     * When the point (in canvas pixels, the last element's top left) or that element's far corner
     * lies outside the visible part of the canvas, the view is moved so that the last of the
     * elements is in its centre; otherwise the view stays where it is.
     */
    public void scrollTo(DiagramElement[] elements, double deviceX, double deviceY) {
        if (view == null || elements == null || elements.length == 0 || view.getCanvas() == null) {
            return;
        }
        Rectangle visible = view.getCanvas().getVisibleBounds();
        Rectangle2D bounds = HyperlinkResolver.getBounds(Collections.singletonList(elements[elements.length - 1]), false);
        double scale = view.getCamera().getScale();
        if (visible != null && deviceX >= visible.getMinX() && deviceY >= visible.getMinY()
                && deviceX + bounds.getWidth() * scale <= visible.getMaxX() && deviceY + bounds.getHeight() * scale <= visible.getMaxY()) {
            return;
        }
        view.scrollToElement(elements[elements.length - 1]);
    }
}
