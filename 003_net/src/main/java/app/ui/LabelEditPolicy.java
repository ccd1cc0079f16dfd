package app.ui;

/**
 * The edit policy that lets a node have its label edited in place.
 */
public class LabelEditPolicy implements EditPolicy {
}
