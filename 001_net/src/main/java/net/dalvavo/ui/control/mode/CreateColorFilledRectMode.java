/*
 * Rectangle tool variant whose created element is a filled rectangle built from the dragged bounds
 * in the current diagram.
 */
package net.dalvavo.ui.control.mode;

import app.menu.handlers.ShapeChecks;

import net.dalvavo.dd.dc.Bounds;
import net.dalvavo.dd.dg.GraphicalElement;

public class CreateColorFilledRectMode extends CreateRectMode {
	@Override
	protected GraphicalElement createElement(Bounds bounds) {
		return ShapeChecks.rect().setFilled(true).build(bounds, getDiagram());
	}
}
