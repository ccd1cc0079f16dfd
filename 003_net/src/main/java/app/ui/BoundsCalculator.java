package app.ui;

import net.dalvavo.dd.dc.Bounds;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.dd.di.Shape;

/**
 * Computes the area that diagram elements cover: the union of the bounds of their visible shapes.
 */
public class BoundsCalculator {

    /**
     * @param deep also take the elements the given ones own, at every depth
     * @return the union, empty (0,0,0,0) when no element has bounds
     */
    public Bounds computeBounds(Iterable<? extends DiagramElement> elements, boolean deep) {
        Bounds result = new Bounds();
        boolean found = false;
        for (DiagramElement element : elements) {
            found |= add(element, deep, result, !found);
        }
        return result;
    }

    private boolean add(DiagramElement element, boolean deep, Bounds result, boolean first) {
        boolean added = false;
        if (element instanceof Shape shape && shape.isVisible() && shape.getBounds() != null) {
            if (first) {
                result.setRect(shape.getBounds());
            } else {
                result.add(shape.getBounds());
            }
            added = true;
        }
        if (deep) {
            for (DiagramElement owned : element.getOwnedObjects()) {
                added |= add(owned, true, result, first && !added);
            }
        }
        return added;
    }
}
