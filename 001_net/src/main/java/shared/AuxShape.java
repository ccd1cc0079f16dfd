package shared;

import java.awt.geom.Rectangle2D;

import app.menu.handlers.DiagramItem;

/**
 * An auxiliary shape drawn on a diagram's overlay while the user drags, such as the outline of the
 * size a shape is being resized to. It is not part of the diagram.
 */
public class AuxShape extends DiagramItem {

    private final Rectangle2D bounds = new Rectangle2D.Double();

    public Rectangle2D getBounds() {
        return (Rectangle2D) bounds.clone();
    }

    public void setBounds(double x, double y, double width, double height) {
        bounds.setRect(x, y, width, height);
    }
}
