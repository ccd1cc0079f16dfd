package app.ui;

import java.awt.event.MouseListener;

/**
 * A cell editor whose editing component shows a context menu (such as cut, copy and paste of
 * its text) through the listeners added here.
 */
public interface ComponentFocusHandler {

	/**
	 * Adds the listener that opens the context menu to the editing component.
	 */
	void addContextMenuListener(MouseListener listener);

	void removeContextMenuListener(MouseListener listener);
}
