package app.ui;

/**
 * The edit policy that lets a node be selected.
 */
public class SelectionEditPolicy implements EditPolicy {
}
