package net.dalvavo.jomt.jview;

/**
 * What lays out a diagram: the diagram editor.
 */
public interface DiagramLayout {
}
