package app.menu.handlers;

import java.util.Collection;

import net.dalvavo.dd.dc.Bounds;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.dd.di.Shape;

/**
 * Finds where a diagram element lies on its diagram: a shape at its own bounds, any other element
 * (such as a line) over the shapes it owns.
 */
public class BoundsResolver {

    /**
     * The bounds of the element, or null when neither it nor anything it owns has any.
     */
    public Bounds getBounds(DiagramElement element) {
        if (element == null) {
            return null;
        }
        if (element instanceof Shape && ((Shape) element).getBounds() != null) {
            Bounds own = ((Shape) element).getBounds();
            return new Bounds(own.getX(), own.getY(), own.getWidth(), own.getHeight());
        }
        Bounds union = null;
        for (DiagramElement owned : element.getOwnedObjects()) {
            Bounds bounds = getBounds(owned);
            if (bounds == null) {
                continue;
            }
            if (union == null) {
                union = bounds;
            } else {
                union.add(bounds);
            }
        }
        return union;
    }

    /**
     * The bounds of the element, as getBounds.
     */
    public Bounds resolve(DiagramElement element) {
        return getBounds(element);
    }

    /**
     * The union of the bounds of the elements, or null when none has any.
     *
     * @param visibleOnly true to leave out shapes that are hidden
     */
    public Bounds resolve(Collection<? extends DiagramElement> elements, boolean visibleOnly) {
        Bounds union = null;
        for (DiagramElement element : elements) {
            if (visibleOnly && element instanceof Shape && !((Shape) element).isVisible()) {
                continue;
            }
            Bounds bounds = getBounds(element);
            if (bounds == null) {
                continue;
            }
            if (union == null) {
                union = bounds;
            } else {
                union.add(bounds);
            }
        }
        return union;
    }
}
