/*
 * Polyline tool variant for highlighting: the drag preview is a wide, nearly transparent stroke,
 * and the finished point list becomes a translucent highlighter element in the current diagram.
 */
package net.dalvavo.ui.control.mode;

import app.menu.handlers.CanvasView;
import app.menu.handlers.ShapeChecks;

import java.util.List;

import net.dalvavo.dd.dc.Point;
import net.dalvavo.dd.dg.GraphicalElement;

public class CreateHighlighterMode extends CreatePolyLineMode {

	@Override
	protected CanvasView createPreviewShape() {
		CanvasView polygon = new CanvasView();
		polygon.setLineStyle((byte) 4);
		polygon.setLineWidth(15);
		polygon.setAlpha(0.03f);
		return polygon;
	}

	@Override
	protected GraphicalElement createElement(List<Point> polypoint) {
		return ShapeChecks.highlighter().setTranslucent(true).build(polypoint, getDiagram());
	}
}
