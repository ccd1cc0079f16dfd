/*
 * Draws a grid of vertical and horizontal lines under a diagram, then lets the superclass draw.
 * The spacing, color and area are set beforehand and read on each draw, and the graphics color is
 * restored afterwards.
 */
package app.ui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Line2D;

import net.dalvavo.golf.widget.ColorEntry;

/**
 * The grid drawn under a diagram: lines every interval, in its color, over its area.
 */
public class GridLayer extends ModelType {

    private double intervalX = 10;

    private double intervalY = 10;

    private ColorEntry color;

    private Shape area;

    public void setIntervalX(double intervalX) {
        this.intervalX = intervalX;
    }

    public void setIntervalY(double intervalY) {
        this.intervalY = intervalY;
    }

    public void setColor(ColorEntry color) {
        this.color = color;
    }

    /**
     * The area the grid covers; without one, the clip of the graphics.
     */
    public void setArea(Shape area) {
        this.area = area;
    }

    @Override
    public void draw(RenderContext rc) {
        Graphics2D g = rc.getGraphics();
        Shape bounds = area != null ? area : g.getClip();
        // A non-positive interval would never advance the loops, so then no grid is drawn; nor is
        // one drawn when there is neither an area nor a clip.
        if (bounds != null && intervalX > 0 && intervalY > 0) {
            Rectangle r = bounds.getBounds();
            Color old = g.getColor();
            g.setColor(color != null ? color.toColor() : Color.LIGHT_GRAY);
            // Starts at the multiple of the interval at or below the left edge, so lines stay on
            // the grid wherever the area begins: left edge 25 with interval 10 gives 20.
            double startX = Math.floor(r.getMinX() / intervalX) * intervalX;
            for (double x = startX; x <= r.getMaxX(); x += intervalX) {
                g.draw(new Line2D.Double(x, r.getMinY(), x, r.getMaxY()));
            }
            double startY = Math.floor(r.getMinY() / intervalY) * intervalY;
            for (double y = startY; y <= r.getMaxY(); y += intervalY) {
                g.draw(new Line2D.Double(r.getMinX(), y, r.getMaxX(), y));
            }
            g.setColor(old);
        }
        super.draw(rc);
    }
}
