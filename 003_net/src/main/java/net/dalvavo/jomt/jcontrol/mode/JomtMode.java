package net.dalvavo.jomt.jcontrol.mode;

import net.dalvavo.golf.control.InputHandler;

/**
 * Input handler for this mode. It adds to InputHandler only the pressed state the modes share.
 */
public class JomtMode extends InputHandler {

	/** True from a mouse press in the mode until the release. */
	protected boolean pressed;
}
