/*
 * Oval tool variant whose created element is a filled oval built from the dragged bounds in the
 * current diagram.
 */
package net.dalvavo.ui.control.mode;

import app.menu.handlers.ShapeChecks;

import net.dalvavo.dd.dc.Bounds;
import net.dalvavo.dd.dg.GraphicalElement;

public class CreateColorFilledOvalMode extends CreateOvalMode {
	@Override
	protected GraphicalElement createElement(Bounds bounds) {
		return ShapeChecks.oval()
				.setFilled(true)
				.build(bounds, getDiagram());

	}
}
