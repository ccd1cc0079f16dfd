package app.mindmap.ui;

import java.awt.event.ActionListener;

/**
 * The listener of a tool bar button, which can also be told to run a command of the tool bar
 * ("AddMMIcon%NAME") without the button being pressed.
 */
public interface ToolbarActionListener extends ActionListener {

	void invokeAction(String command);
}
