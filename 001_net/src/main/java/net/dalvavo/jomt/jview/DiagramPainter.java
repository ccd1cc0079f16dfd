package net.dalvavo.jomt.jview;

/**
 * What paints a diagram: the diagram editor.
 */
public interface DiagramPainter {
}
