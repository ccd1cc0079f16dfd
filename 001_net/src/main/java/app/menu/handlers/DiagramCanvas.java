package app.menu.handlers;

import java.awt.Graphics2D;

import net.dalvavo.golf.geom2D.Area;
import net.dalvavo.golf.geom2D.Region;
import net.dalvavo.jomt.jview.DiagramComponent;

import shared.GraphicsTarget;

/**
 * The Swing component a diagram is drawn on. Besides painting on screen it can paint a part of
 * the diagram onto other graphics, for image export.
 */
public class DiagramCanvas extends DiagramComponent {
    private static final long serialVersionUID = 1L;

    /**
     * The part of the diagram with the given top-left corner and size, in diagram coordinates.
     */
    public static Region createRegion(double left, double top, double width, double height) {
        return new Region(left, top, width, height);
    }

    /**
     * Paints the region of the diagram onto the target's graphics, with the region's top-left
     * corner at the graphics' origin. Only the part inside the clip (diagram coordinates) is drawn; a null
     * clip draws the whole region.
     */
    public void paint(GraphicsTarget target, Region region, Area clip) {
        Graphics2D g = (Graphics2D) target.getGraphics().create();
        try {
            g.translate(-region.getX(), -region.getY());
            g.clip(clip != null ? clip : region);
            printAll(g);
        } finally {
            g.dispose();
        }
    }
}
