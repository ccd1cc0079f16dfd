package net.dalvavo.ui.control.mode;

import app.menu.handlers.ShapeChecks;

import net.dalvavo.dd.dc.Point;
import net.dalvavo.dd.dg.GraphicalElement;

/**
 * Text tool whose filled box wraps its text and sizes itself to the content.
 */
public class CreateColorFilledTextBoxMode extends CreateTextMode {
	@Override
	protected GraphicalElement createTextElement(Point p, String value) {
		return ShapeChecks.textBox().setFilled(true).setWrapping(true).setAutoSize(true).build(p, value, getDiagram());
	}
}
