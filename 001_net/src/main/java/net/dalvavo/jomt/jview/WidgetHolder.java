package net.dalvavo.jomt.jview;

import common.BaseHandler;

import net.dalvavo.golf.widget.Widget;

/**
 * Holds a widget.
 *
 */
public class WidgetHolder extends BaseHandler {

	/**
	 * Set only in the constructor; no setter replaces it.
	 */
	private Widget widget;

	/**
	 * Constructor.
	 * @param widget the widget
	 */
	public WidgetHolder(Widget widget) {
		this.widget = widget;
	}

	public Widget getWidget() {
		return widget;
	}
}
