/*
 * Wraps a NavigatorCanvas in a ComponentPeer so it can serve as the navigator canvas peer.
 */
package net.dalvavo.jomt.jview.swing;

import app.ui.property.ComponentPeer;

import net.dalvavo.jomt.jview.NavigatorCanvas;
import net.dalvavo.jomt.jview.NavigatorCanvasPeer;

public class SwingNavigatorCanvasPeer extends ComponentPeer implements
		NavigatorCanvasPeer {

	public SwingNavigatorCanvasPeer(NavigatorCanvas component) {
		super(component);
	}
}
