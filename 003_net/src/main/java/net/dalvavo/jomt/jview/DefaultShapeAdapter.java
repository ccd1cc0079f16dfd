package net.dalvavo.jomt.jview;

import app.ui.AdaptableNotifier;
import net.dalvavo.notation.GraphicalShape;

/**
 * The shape adapter of a node that shows one graphical shape.
 */
public class DefaultShapeAdapter implements ShapeAdapter {

    private final AdaptableNotifier notifier;
    private final GraphicalShape shape;

    public DefaultShapeAdapter(AdaptableNotifier notifier, GraphicalShape shape) {
        this.notifier = notifier;
        this.shape = shape;
    }

    /** The node the adapter was made for. */
    public AdaptableNotifier getNotifier() {
        return notifier;
    }

    @Override
    public GraphicalShape getShape() {
        return shape;
    }
}
