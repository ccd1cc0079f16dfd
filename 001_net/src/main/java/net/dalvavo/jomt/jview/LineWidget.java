package net.dalvavo.jomt.jview;

/**
 * The widget of a line of a diagram, which clicks can be replayed on.
 */
public interface LineWidget extends LineTarget {
}
