package net.dalvavo.jomt.jview;

import app.ui.property.ViewPeer;

/**
 * The peer of the canvas that shows the overview of the current diagram.
 */
public interface NavigatorCanvasPeer extends ViewPeer {
}
