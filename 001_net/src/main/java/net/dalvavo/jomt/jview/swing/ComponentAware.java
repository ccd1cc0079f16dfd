package net.dalvavo.jomt.jview.swing;

import net.dalvavo.golf.widget.Widget;

/**
 * A view source that shows itself in a widget; the main window tracks the widget's component
 * while the source's tab is open.
 */
public interface ComponentAware {

	Widget getWidget();
}
