package app.ui;

/**
 * A rectangle of a scene, with its bounds.
 */
public class RectElement extends ModelNode {
}
