package app.menu.handlers;

import java.awt.geom.Rectangle2D;

import net.dalvavo.golf.geom2D.Area;

/**
 * A freehand polyline or highlighter stroke drawn on a diagram view, painted with a wide,
 * translucent pen. What it covers on the view reaches beyond its points by half the pen.
 */
public class CanvasView extends LineShape {
    private float alpha = 1f;

    /** The opacity of the pen, from 0 (invisible) to 1 (opaque). */
    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = Math.max(0f, Math.min(1f, alpha));
        setDirty(true);
    }

    /** How far the stroke reaches left of its leftmost point. */
    public double getMarginLeft() {
        return getLineWidth() / 2.0;
    }

    /** How far the stroke reaches above its topmost point. */
    public double getMarginTop() {
        return getLineWidth() / 2.0;
    }

    /** The area the stroke covers: the frame of its points grown by the margins. */
    public Rectangle2D getVisibleRect() {
        Area frame = getFrame();
        return new Area(frame.getX() - getMarginLeft(), frame.getY() - getMarginTop(),
                frame.getWidth() + 2 * getMarginLeft(), frame.getHeight() + 2 * getMarginTop());
    }
}
