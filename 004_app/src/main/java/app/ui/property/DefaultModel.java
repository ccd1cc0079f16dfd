package app.ui.property;

import app.ui.ViewContext;

/**
 * Made by the view peer factory: the peer of a view that shows model elements.
 */
public interface DefaultModel extends ViewContext, ViewPeer {
}
