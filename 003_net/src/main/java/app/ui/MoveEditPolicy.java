package app.ui;

/**
 * The edit policy that lets a node be moved.
 */
public class MoveEditPolicy implements EditPolicy {
}
