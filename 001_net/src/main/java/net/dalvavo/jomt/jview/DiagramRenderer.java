package net.dalvavo.jomt.jview;

import java.awt.geom.Rectangle2D;

import shared.GraphicsTarget;

import net.dalvavo.golf.geom2D.Area;

/**
 * A component that paints a part of a diagram onto other graphics, such as an image of the
 * diagram to copy or export.
 */
public interface DiagramRenderer {

    /**
     * Paints the part of the diagram inside the clip (in diagram units) into the area of the
     * target (in pixels), scaled so the clip fills the area.
     */
    void render(GraphicsTarget target, Rectangle2D clip, Area area);

    /**
     * The part of the diagram an image shows: its origin (x, y) is in diagram units and its size
     * (width, height) in pixels at the scale.
     */
    static Rectangle2D createClipBounds(double x, double y, double width, double height, double scale) {
        return new Rectangle2D.Double(x, y, width / scale, height / scale);
    }
}
