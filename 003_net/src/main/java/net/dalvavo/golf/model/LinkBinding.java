package net.dalvavo.golf.model;

import app.ui.ModelNode;

/**
 * The scene node of a link in a diagram; a diagram view connects it to the widget whose events
 * reach the link.
 */
public class LinkBinding extends ModelNode {
}
