package app;

import app.ui.property.DisplayNameProvider;

import java.awt.Component;

/**
 * Something that holds a Swing or AWT component, such as a window, a view peer or the table of
 * an editor.
 */
public interface ComponentHolder {

	/**
	 * The component held.
	 */
	Component getComponent();

	/**
	 * What gives the label of the held component: the holder itself when it gives one, else the
	 * name of the component.
	 */
	default DisplayNameProvider getDisplayNameProvider() {
		if (this instanceof DisplayNameProvider) {
			return (DisplayNameProvider) this;
		}
		return () -> {
			Component component = getComponent();
			return component != null ? component.getName() : null;
		};
	}
}
