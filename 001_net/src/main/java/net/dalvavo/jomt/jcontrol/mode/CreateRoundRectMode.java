/*
 * Creates rectangles with rounded corners. The presentation gets a "rect.type" style of "round",
 * and the rectangle built by the parent mode gets a corner radius derived from its bounds.
 */
package net.dalvavo.jomt.jcontrol.mode;

import app.menu.handlers.ValueConverter;

import net.dalvavo.dd.dc.Bounds;
import net.dalvavo.dd.dg.GraphicalElement;
import net.dalvavo.dd.dg.Rectangle;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.StyleUtil;

public class CreateRoundRectMode extends CreateRectMode {
	
	@Override
	protected RectPresentation createRectPresentation() {
		RectPresentation rp = super.createRectPresentation();
		StyleUtil.putStyle(rp, "rect.type", "round");
		return rp;
	}
	
	/**
	 * Creates a rectangle and sets its corner radius.
	 */
	@Override
	protected GraphicalElement createGraphicalElement(Bounds bounds) {
		Rectangle graphic = (Rectangle)super.createGraphicalElement(bounds);
		
		roundCorners(graphic);
		
		return graphic;
	}

	
	/**
	 * Static and package-visible, so it needs no mode instance. Without bounds it leaves the
	 * radius unchanged.
	 */
	static void roundCorners(Rectangle graphic){
		Bounds bounds = graphic.getBounds();

		if(bounds!=null){
			double cornerRadius = ValueConverter.toCornerRadius(bounds);
			graphic.setCornerRadius(cornerRadius);
		}
	}

}
