/*
 * Creates rounded rectangles filled with the common color. The presentation is marked filled. The
 * superclass's graphical element gets an added Style whose fill comes from the
 * "other.color.common" setting.
 */
package net.dalvavo.jomt.jcontrol.mode;

import net.dalvavo.dd.dc.Bounds;
import net.dalvavo.dd.dc.DCFactory;
import net.dalvavo.dd.dg.DGFactory;
import net.dalvavo.dd.dg.GraphicalElement;
import net.dalvavo.dd.dg.Style;
import net.dalvavo.golf.widget.WidgetColor;
import net.dalvavo.jmodel.ColorSettings;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.StyleUtil;

/**
 * for color filled param
 */
public class CreateColorFilledRoundRectMode extends CreateRoundRectMode {

	@Override
	protected RectPresentation createRectPresentation() {
		RectPresentation p = super.createRectPresentation();
		StyleUtil.setFilled(p, true);
		return p;
	}

   /**
    * Creates the graphical element filled with the common color.
    */
	@Override
	protected GraphicalElement createGraphicalElement(Bounds b) {
		Style fillPaint = DGFactory.INSTANCE.createStyle();
		WidgetColor color =
				ColorSettings.getColor("other.color.common");
		// The common color is looked up each time an element is built.
		fillPaint.setFill(DCFactory.INSTANCE.createColor(color.getValue()));

	    GraphicalElement ge = super.createGraphicalElement(b);
	    ge.getStyles().add(fillPaint);
	    return ge;
	}

}
