package app;

import javax.swing.JDesktopPane;

import app.menu.handlers.ViewComponentHolder;
import net.dalvavo.golf.widget.IDesktopPane;

/**
 * The widget of the main window's desktop pane, where the editor frames are shown.
 */
public class DesktopWidget extends ViewComponentHolder implements IDesktopPane {

	public DesktopWidget(JDesktopPane component) {
		super(component);
	}
}
