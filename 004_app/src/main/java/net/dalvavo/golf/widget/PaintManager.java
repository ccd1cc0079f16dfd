package net.dalvavo.golf.widget;

/**
 * What the table editors of a diagram are painted through; the editor keeps it from its
 * initialization on.
 */
public interface PaintManager {
}
