/*
 * Forwards a window-closing event to the view, which must be a MapViewWindowListener or the cast
 * throws.
 */
package net.dalvavo.jomt.jview.swing;

import java.awt.event.WindowEvent;

import net.dalvavo.jomt.jview.MapViewWindowListener;
import net.dalvavo.jomt.jview.WindowPeer;

public class WindowClosePeer extends BaseDialogView implements WindowPeer {

	public void windowClosing(WindowEvent e) {
		((MapViewWindowListener) view).windowClosing(e);
	}
}
