package common;

import java.awt.Component;

/**
 * A widget that shows its content in a Swing tree component.
 */
public interface TreeWidgetHost {

	/**
	 * The Swing component of the widget, the tree itself.
	 */
	Component getComponent();
}
