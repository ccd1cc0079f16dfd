package net.dalvavo.jomt.jview;

/**
 * What holds the tools of a diagram: the diagram editor.
 */
public interface DiagramTools {
}
