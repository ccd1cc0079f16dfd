package app.ui;

import net.dalvavo.dd.di.Shape;
import net.dalvavo.golf.geom2D.Geometry;

import org.eclipse.emf.ecore.EObject;

/**
 * Finds how the diagram elements behind objects of the views are drawn.
 */
public final class DiagramElementLookup {

    private DiagramElementLookup() {
    }

    /**
     * The geometry of the shape the object is or stands for (a scene node gives the element it
     * shows); null when it is no placed shape.
     */
    public static Geometry geometryOf(Object object) {
        Object element = object;
        if (element instanceof AdaptableNotifier) {
            EObject shown = ((AdaptableNotifier) element).getElement();
            element = shown != null ? shown : ((AdaptableNotifier) element).getNotifier();
        }
        if (element instanceof Shape && ((Shape) element).getBounds() != null) {
            return new ShapeGeometry(((Shape) element).getBounds());
        }
        return null;
    }
}
