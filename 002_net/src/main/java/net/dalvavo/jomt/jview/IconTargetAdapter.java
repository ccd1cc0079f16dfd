package net.dalvavo.jomt.jview;

/**
 * The adapter of a shape that icons can be added to.
 */
public interface IconTargetAdapter {
}
