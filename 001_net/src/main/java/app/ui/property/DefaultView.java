package app.ui.property;

import app.ui.ViewContext;

/**
 * Made by the view peer factory: the peer of a view that is laid out in a panel.
 */
public interface DefaultView extends ViewContext, ViewPeer {
}
