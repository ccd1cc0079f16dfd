package app.ui;

import java.awt.Shape;

/**
 * A line whose path is given as a shape, such as a curve.
 */
public class ShapeElement extends PolylineElement {

    private Shape shape;

    public Shape getShape() {
        return shape;
    }

    public void setShape(Shape shape) {
        this.shape = shape;
    }
}
