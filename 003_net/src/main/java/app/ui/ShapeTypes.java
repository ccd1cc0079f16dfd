package app.ui;

import net.dalvavo.notation.GraphicalShape;

/**
 * Tells the shapes of a diagram apart: a primary shape stands on its own, a secondary shape is a
 * part drawn inside a primary one.
 */
public final class ShapeTypes {

    private ShapeTypes() {
    }

    /** True for a shape that is not nested in another graphical shape. */
    public static boolean isPrimaryShape(GraphicalShape shape) {
        return shape != null && !(shape.eContainer() instanceof GraphicalShape);
    }

    /** True for a shape nested directly in a primary shape. */
    public static boolean isSecondaryShape(GraphicalShape shape) {
        return shape != null && shape.eContainer() instanceof GraphicalShape
                && isPrimaryShape((GraphicalShape) shape.eContainer());
    }
}
