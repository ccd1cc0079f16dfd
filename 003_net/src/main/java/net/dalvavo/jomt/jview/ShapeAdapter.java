package net.dalvavo.jomt.jview;

import net.dalvavo.notation.GraphicalShape;

/**
 * Adapts a diagram node to the shape it draws.
 */
public interface ShapeAdapter {

    GraphicalShape getShape();
}
