package app.ui;

/**
 * The node of a diagram element in a scene, with its bounds.
 */
public class NodeElement extends ModelNode {
}
