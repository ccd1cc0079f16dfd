package net.dalvavo.golf.control;

import java.awt.event.ActionListener;

/**
 * The action an icon button on a diagram runs when it is clicked. The command string becomes the
 * action command of the event the button dispatches.
 */
public interface ButtonAction extends ActionListener {
    String getCommandString();
}
