package net.dalvavo.golf.widget;

/**
 * How a shape is filled: a color or a pattern.
 */
public interface FillStyle {
    /**
     * The color the shape is filled with.
     */
    public java.awt.Color getColor();
}
