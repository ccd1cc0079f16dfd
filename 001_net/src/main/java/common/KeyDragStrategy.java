package common;

import java.util.List;

import app.menu.handlers.BoundsResolver;
import app.menu.handlers.ItemProvider;
import net.dalvavo.dd.dc.Bounds;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.notation.NotationFactory;
import net.dalvavo.notation.Vector;

/**
 * How an arrow key moves the items of its target: the key move starts at the centre of their
 * bounds and goes one step in the key's direction.
 */
public abstract class KeyDragStrategy {

    private DragTarget target;

    public DragTarget getTarget() {
        return target;
    }

    public void setTarget(final DragTarget target) {
        this.target = target;
    }

    /**
     * Where the key takes the centre of the target items' bounds, as a vector from the origin;
     * the centre itself when there is no direction.
     */
    public Vector computeDelta(final ArrowDirection direction) {
        double[] centre = getCentre();
        double x = centre[0];
        double y = centre[1];
        if (direction != null) {
            if (direction.getDx() != 0) {
                x = stepTo(x, direction.getDx(), true);
            }
            if (direction.getDy() != 0) {
                y = stepTo(y, direction.getDy(), false);
            }
        }
        return NotationFactory.instance.createVector(x, y);
    }

    /**
     * The coordinate after one step in the sign's direction (-1 or 1) along x (horizontal) or y.
     */
    protected abstract double stepTo(double value, int sign, boolean horizontal);

    private double[] getCentre() {
        Bounds union = null;
        if (target != null) {
            BoundsResolver resolver = new BoundsResolver();
            List<ItemProvider> items = target.getItems();
            for (ItemProvider item : items) {
                Object element = item.getItem();
                Bounds b = element instanceof DiagramElement ? resolver.getBounds((DiagramElement) element) : null;
                if (b == null) {
                    continue;
                }
                if (union == null) {
                    union = new Bounds(b.getX(), b.getY(), b.getWidth(), b.getHeight());
                } else {
                    union.add(b);
                }
            }
            if (union == null && target.getBounds() != null) {
                union = target.getBounds().getSelectionBounds();
            }
        }
        if (union == null) {
            return new double[] { 0, 0 };
        }
        return new double[] { union.getCenterX(), union.getCenterY() };
    }
}
