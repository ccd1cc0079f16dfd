package app.ui.property;

import app.ui.ViewContext;

/**
 * Made by the view peer factory: the peer of a list view.
 */
public interface ListPeer extends ViewContext, ViewPeer {
}
