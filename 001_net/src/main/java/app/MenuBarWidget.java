package app;

import javax.swing.JMenuBar;

import app.menu.handlers.ViewComponentHolder;
import net.dalvavo.golf.widget.IMenuBar;

/**
 * The widget of the main window's menu bar.
 */
public class MenuBarWidget extends ViewComponentHolder implements IMenuBar {

	public MenuBarWidget(JMenuBar component) {
		super(component);
	}
}
