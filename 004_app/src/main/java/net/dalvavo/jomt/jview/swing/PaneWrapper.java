/*
 * Lets controller code reach a RepaintTarget through PaneController: each method casts the wrapped
 * component back to RepaintTarget and forwards the call, returning its result unchanged.
 */
package net.dalvavo.jomt.jview.swing;

import app.ui.property.ComponentWrapper;

import java.awt.Rectangle;
import java.util.List;

import net.dalvavo.jomt.jview.PaneController;
import net.dalvavo.jomt.jview.RepaintTarget;

public class PaneWrapper extends ComponentWrapper implements PaneController {

	/**
	 * ComponentWrapper stores the target as component, and the casts in every method rely on it
	 * being a RepaintTarget.
	 */
	public PaneWrapper(final RepaintTarget component) {
		super(component);
	}

	@Override
	public void update() {
		((RepaintTarget)component).update();
	}

	public void repaintRegion(final Rectangle rect) {
		((RepaintTarget)component).paintImmediately(rect);
	}

	public Object getSelection() {
		return ((RepaintTarget)component).getSelection();
	}


	/**
	 * Passes on the target's raw List as it is; no copy is made here.
	 */
	public List getItems() {
		return ((RepaintTarget)component).getItems();
	}

	public Object getFocused() {
		return ((RepaintTarget)component).getFocused();
	}

	public String getTitle() {
		return ((RepaintTarget)component).getTitle();
	}

	public String getDisplayName() {
		return ((RepaintTarget)component).getDisplayName();
	}

	public boolean isDisplayed() {
		return ((RepaintTarget)component).isDisplayed();
	}

	public boolean isActive() {
		return ((RepaintTarget)component).isActive();
	}

	public void refresh() {
		((RepaintTarget)component).refresh();
	}

}
