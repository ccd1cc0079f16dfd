/*
 * Text-box variant of CreateTextMode that changes only the two factories. UML diagrams get a
 * TextPresentation whose shape style is set to border_rect before initStyle, and other diagrams
 * get a text element built with the border option switched on.
 */
package net.dalvavo.jomt.jcontrol.mode;

import app.menu.handlers.ShapeChecks;

import net.dalvavo.dd.dc.Point;
import net.dalvavo.dd.dg.GraphicalElement;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.StyleUtil;
import net.dalvavo.jmodel.TextPresentation;

public class CreateTextBoxMode extends CreateTextMode {

	@Override
	protected TextPresentation createTextPresentation() {
		TextPresentation textPresentation = JmodelFactory.eINSTANCE
				.createTextPresentation();
		StyleUtil.setStyle(textPresentation, "shape",
				"border_rect");
		textPresentation.initStyle();
		return textPresentation;
	}

	@Override
	protected GraphicalElement createTextElement(Point center, String text) {
		return ShapeChecks.getInstance()
				.withBorder(true).createText(center, text, getDiagram());
	}

}
