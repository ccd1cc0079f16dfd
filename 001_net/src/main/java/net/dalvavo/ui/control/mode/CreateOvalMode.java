/*
 * Oval tool built on the rectangle tool. It overrides press and move so the overlay preview is an
 * oval, sized on each move to the rectangle spanned by the start point and the pointer. Creation
 * and commit stay with the parent, which takes the oval element from createElement.
 */
package net.dalvavo.ui.control.mode;

import app.menu.handlers.MouseButtonUtil;
import app.menu.handlers.OvalShape;
import app.menu.handlers.ShapeChecks;

import java.awt.event.MouseEvent;

import net.dalvavo.dd.dc.Bounds;
import net.dalvavo.dd.dg.GraphicalElement;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jomt.jcontrol.CreateRectCommand;
import net.dalvavo.jomt.jcontrol.mode.DragHelper;

public class CreateOvalMode extends CreateRectMode {

	private OvalShape previewOval;

	@Override
	protected GraphicalElement createElement(Bounds bounds) {
		return ShapeChecks.oval().build(bounds, getDiagram());
	}

	@Override
	protected CreateRectCommand createCommand() {
		return new CreateRectCommand();
	}

	@Override
	public void mousePressed(MouseEvent e) {
		if (!MouseButtonUtil.isPrimaryButton(e)) {
			return;
		}

		e.consume();
		// When ready is false a creation is already under way, so the press is consumed and
		// ignored.
		if (!ready) {
			return;
		}

		ready = false;
		diagramEditor.beginCreate();

		previewOval = new OvalShape();
		previewOval.setLineStyle((byte) 3);
		overlay.addShape(previewOval);

		double sx = viewport.toWorldCoordX(e.getX());
		double sy = viewport.toWorldCoordY(e.getY());
		startPoint = new Point2D2(sx, sy);
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		e.consume();
		if (ready) {
			return;
		}

		dragged = true;
		double ex = viewport.toWorldCoordX(e.getX());
		double ey = viewport.toWorldCoordY(e.getY());

		DragHelper.beginDrag(canvas);

		selectAllAt(e);
		// The top-left corner takes the smaller coordinates: start (100, 50) and pointer (60, 80)
		// give (60, 50), width 40 and height 30.
		previewOval.moveTo(
				startPoint.x < ex ? startPoint.x : ex,
				startPoint.y < ey ? startPoint.y : ey);
		previewOval.setWidth(Math.abs(startPoint.x - ex));
		previewOval.setHeight(Math.abs(startPoint.y - ey));

		DragHelper.finishDrag(canvas);
	}

	@Override
	protected void clear() {
		super.clear();
		overlay.removeShape(previewOval);
	}
}
