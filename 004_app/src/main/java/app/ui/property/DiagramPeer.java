package app.ui.property;

import app.ui.ViewContext;

/**
 * Made by the view peer factory: the peer of a diagram view.
 */
public interface DiagramPeer extends ViewContext, ViewPeer {
}
