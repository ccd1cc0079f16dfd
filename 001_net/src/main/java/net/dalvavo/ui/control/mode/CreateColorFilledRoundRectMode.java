/*
 * Rounded-rectangle tool variant whose created element is a rectangle flagged both rounded and
 * filled, built from the given bounds.
 */
package net.dalvavo.ui.control.mode;

import app.menu.handlers.ShapeChecks;

import net.dalvavo.dd.dc.Bounds;
import net.dalvavo.dd.dg.GraphicalElement;

public class CreateColorFilledRoundRectMode extends CreateRoundRectMode {
	@Override
	protected GraphicalElement createElement(Bounds bounds) {
		return ShapeChecks.rect().setRounded(true).setFilled(true).build(bounds, getDiagram());
	}
}
