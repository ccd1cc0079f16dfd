/*
 * Creates text boxes drawn filled and with a border. The presentation gets the "border_rect"
 * shape, a filled flag and showAll. The graphical element is built by the ShapeChecks builder with
 * both filled and bordered set.
 */
package net.dalvavo.jomt.jcontrol.mode;

import app.menu.handlers.ShapeChecks;

import net.dalvavo.dd.dc.Point;
import net.dalvavo.dd.dg.GraphicalElement;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.StyleUtil;
import net.dalvavo.jmodel.TextPresentation;

public class CreateColorFilledTextBoxMode extends CreateTextMode {

	@Override
	protected TextPresentation createTextPresentation() {
		TextPresentation p = JmodelFactory.INSTANCE.createTextPresentation();
		StyleUtil.setProperty(p, "shape", "border_rect");
		StyleUtil.setFilled(p, true);
		p.showAll();
		return p;
	}

	@Override
    protected GraphicalElement createTextElement(Point p, String value) {
		// The builder takes the text position, the value and the current diagram.
		GraphicalElement element =
				ShapeChecks.create()
				.setFilled(true)
				.setBordered(true)
				.build(p, value, getDiagram());
		return element;
	}

}
