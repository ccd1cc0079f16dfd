package app.ui;

import java.util.Collections;

import net.dalvavo.dd.dc.Bounds;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.dd.di.Shape;

import org.eclipse.emf.ecore.EObject;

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

    /**
     * The bounds of the element when it is a visible shape with bounds; empty (0,0,0,0)
     * otherwise.
     */
    public Bounds boundsOf(EObject element) {
        if (!(element instanceof DiagramElement)) {
            return new Bounds();
        }
        return computeBounds(Collections.singletonList((DiagramElement) element), false);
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
