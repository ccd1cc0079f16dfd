package app.ui.property;

import app.ui.ViewContext;

/**
 * Made by the view peer factory: the peer of a tree view.
 */
public interface TreePeer extends ViewContext, ViewPeer {
}
