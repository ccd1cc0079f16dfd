package app;

import javax.swing.JSplitPane;

import app.menu.handlers.ViewComponentHolder;
import net.dalvavo.golf.widget.ISplitPane;

/**
 * The widget of a split pane of the main window; the divider settings act on the split pane.
 */
public class SplitWidget extends ViewComponentHolder implements ISplitPane {

	public SplitWidget(JSplitPane component) {
		super(component);
	}
}
