package app.ui;

/**
 * The edit policy that lets a node be resized.
 */
public class ResizeEditPolicy implements EditPolicy {
}
