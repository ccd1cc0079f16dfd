package common;

import net.dalvavo.dd.dc.Bounds;
import net.dalvavo.dd.di.Shape;

import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * Reads the bounds of diagram shapes.
 */
public class ShapeBoundsResolver {

    /**
     * The value of the shape's "bounds" feature, or null when it has none.
     */
    public Bounds getBounds(Shape shape) {
        if (shape == null) {
            return null;
        }
        EStructuralFeature feature = shape.eClass().getEStructuralFeature("bounds");
        if (feature == null) {
            return null;
        }
        Object value = shape.eGet(feature);
        return value instanceof Bounds ? (Bounds) value : null;
    }
}
