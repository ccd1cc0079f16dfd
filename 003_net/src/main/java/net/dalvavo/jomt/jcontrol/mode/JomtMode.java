package net.dalvavo.jomt.jcontrol.mode;

import net.dalvavo.golf.control.InputHandler;

/**
 * Input handler for this mode. It adds nothing to InputHandler itself.
 */
public class JomtMode extends InputHandler {
}
