package net.dalvavo.jomt.jview;

/**
 * The helper object a diagram view is given by its Swing peer when it is opened. It carries no
 * state of its own: its presence tells the view that it is shown by a Swing peer.
 */
public class DiagramViewSupport {
}
