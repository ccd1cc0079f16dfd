/*
 * Wraps a ValidationPanel as an UpdatableView, so update reaches the panel stored by
 * ComponentWrapper.
 */
package net.dalvavo.jomt.jview.swing;

import app.ui.property.ComponentWrapper;

import net.dalvavo.jomt.jview.UpdatableView;
import net.dalvavo.jomt.jview.ValidationPanel;

public class ViewWrapper extends ComponentWrapper implements UpdatableView {

	public ViewWrapper(final ValidationPanel component) {
		super(component);
	}

	public void update() {
		((ValidationPanel)component).update();
	}
}
