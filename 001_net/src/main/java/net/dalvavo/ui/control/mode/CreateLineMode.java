/*
 * Line-drawing tool. A primary press starts a session and adds a preview arrow to the overlay, and
 * moves or drags stretch it from the start point to the pointer. A primary release after at least
 * one move posts a "CreateLine" command with a new line shape. Holding Shift snaps the end onto
 * the horizontal or vertical axis through the start, whichever the pointer is nearer. A
 * non-primary release or Escape removes the preview and returns to idle; idle, moved and endPoint
 * carry the session between handlers.
 */
package net.dalvavo.ui.control.mode;

import app.menu.handlers.ArrowShape;
import app.menu.handlers.DiagramFactory;
import app.menu.handlers.MouseButtonUtil;
import app.menu.handlers.ShapeChecks;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;

import net.dalvavo.dd.dc.DCFactory;
import net.dalvavo.dd.dc.Point;
import net.dalvavo.dd.dg.GraphicalElement;
import net.dalvavo.dd.di.DIPackage;
import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jomt.jcontrol.CreateLineCommand;
import net.dalvavo.jomt.jcontrol.mode.DiagramMode;
import net.dalvavo.notation.GraphicalShape;
import net.dalvavo.notation.NotationPackage;

public class CreateLineMode extends DiagramMode {

	private ArrowShape previewLine;

	private Point2D2 startPoint;
	private Point2D2 endPoint;

	/**
	 * Two reusable points handed to the preview: index 0 is the start and index 1 is rewritten on
	 * each move.
	 */
	Point2D2[] points;
	boolean idle = true;
	/**
	 * Set on the first move after a press; a release without it is consumed and the session stays
	 * open.
	 */
	boolean moved = false;
	/**
	 * Refreshed from the event on every move and drag, so the snapping follows the current Shift
	 * state.
	 */
	protected boolean shiftDown = false;

	public CreateLineMode() {
		points = new Point2D2[2];
		for (int i = 0; i < points.length; i++) {
			points[i] = new Point2D2();
		}
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		e.consume();
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		if (idle) {
			return;
		}
		if (endPoint == null || !moved) {
			e.consume();
			return;
		}

		// A non-primary release cancels the line instead of creating it.
		if (!MouseButtonUtil.isPrimaryButton(e)) {
			overlay.removeShape(previewLine);
			canvas.repaint();
			idle = true;
			endPoint = null;
			moved = false;
			return;
		}

		canvas.beginEdit();
		double ex = viewport.toWorldCoordX(e.getX());
		double ey = viewport.toWorldCoordY(e.getY());
		// With Shift, start (10, 10) and pointer (50, 20) give dx 40 > dy 10, so the end becomes
		// (50, 10); a tie keeps the start x instead.
		Point2D2 endPoint2 = snapPoint(ex, ey);
		// snapEndToAxis inside only adjusts the endPoint field; the line uses the coordinates
		// passed here.
		Line2D.Double line = createPreviewLine(startPoint.x, startPoint.y,
				endPoint2.getX(), endPoint2.getY());

		Point point1 = DCFactory.eINSTANCE.createPoint(line.getX1(), line.getY1());
		Point point2 = DCFactory.eINSTANCE.createPoint(line.getX2(), line.getY2());

		GraphicalShape gs = createLineShape(point1, point2);

		CreateLineCommand lineCommand = new CreateLineCommand();
		lineCommand.setShape(gs);
		lineCommand.setDiagramModel(diagramEditor.getDiagram());
		// Shift at release decides whether the command updates the view.
		lineCommand.setUpdateView(e.isShiftDown());
		CommandEvent event = new CommandEvent(e.getSource(), e.getID(), "CreateLine", lineCommand,
				e.getModifiers());
		postCommand(event);
		overlay.removeShape(previewLine);
		canvas.repaint();

		idle = true;
		endPoint = null;
		moved = false;
		e.consume();
	}

	@Override
	public void mousePressed(MouseEvent e) {
		if (MouseButtonUtil.isOtherButton(e)) {
			return;
		}
		// A press during an active line is only consumed.
		if (idle) {
			if (!MouseButtonUtil.isPrimaryButton(e)) {
				return;
			}
			diagramEditor.beginCreate();
			previewLine = new ArrowShape();
			previewLine.setLineStyle((byte) 3);
			overlay.addShape(previewLine);
			double sx = viewport.toWorldCoordX(e.getX());
			double sy = viewport.toWorldCoordY(e.getY());
			startPoint = new Point2D2(sx, sy);
			points[0].copyFrom(startPoint);
			// A non-null endPoint is what lets mouseMoved update the preview.
			endPoint = new Point2D2();
			idle = false;
			e.consume();
		}
		e.consume();
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		if (MouseButtonUtil.isOtherButton(e)) {
			return;
		}

		updateShiftState(e);
		mouseMoved(e);
	}

	private void updateShiftState(MouseEvent e) {
		if (e.isShiftDown()) {
			shiftDown = true;
		} else {
			shiftDown = false;
		}
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		e.consume();
		// Null means no line is being drawn, so the event is only consumed.
		if (endPoint == null) {
			return;
		}
		updateShiftState(e);
		moved = true;
		double ex = viewport.toWorldCoordX(e.getX());
		double ey = viewport.toWorldCoordY(e.getY());
		endPoint.setLocation(ex, ey);

		if (shiftDown) {
			snapEndToAxis();
		}
		points[1].setLocation(endPoint.x, endPoint.y);
		previewLine.setPoints(points);

		canvas.clearOverlay();
		canvas.refreshOverlay();
		selectAllAt(e);
	}

	private Point2D2 snapPoint(double ex, double ey) {
		if (shiftDown) {
			double dxFromStart = Math.abs(ex - startPoint.x);
			double dyFromStart = Math.abs(ey - startPoint.y);

			if (dxFromStart > dyFromStart) {
				ey = startPoint.y;
			} else {
				ex = startPoint.x;
			}
		}
		return new Point2D2(ex, ey);
	}

	private void snapEndToAxis() {
		if (shiftDown) {
			double dxFromStart = Math.abs(endPoint.x - startPoint.x);
			double dyFromStart = Math.abs(endPoint.y - startPoint.y);

			if (dxFromStart > dyFromStart) {
				endPoint.y = startPoint.y;
			} else {
				endPoint.x = startPoint.x;
			}
		}
	}

	// ------ no work methods ------
	@Override
	public void keyTyped(KeyEvent e) {
	}

	@Override
	public void keyPressed(KeyEvent e) {
	}

	@Override
	public void keyReleased(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			overlay.removeShape(previewLine);
			canvas.repaint();
			idle = true;
			endPoint = null;
			moved = false;
			return;
		}
	}

	private java.awt.geom.Line2D.Double createPreviewLine(double startX,
			double startY, double endX, double endY) {
		snapEndToAxis();
		return new java.awt.geom.Line2D.Double(startX, startY, endX, endY);
	}

	protected GraphicalShape createLineShape(Point point1, Point point2) {
		GraphicalElement ge = createLineElement(point1, point2);
		GraphicalShape gs = createShape();
		gs.setGraphicalElement(ge);
		return gs;
	}

	protected GraphicalShape createShape() {
		Object o = DiagramFactory.create(getDiagram(), DIPackage.Literals.SHAPE,
				NotationPackage.Literals.GRAPHICAL_SHAPE);
		// Throws UnsupportedOperationException with a fixed message when the factory does not
		// produce a GraphicalShape.
		if (!(o instanceof GraphicalShape)) {
			throw new UnsupportedOperationException(
					"\u672a\u5bfe\u5fdc\u306e\u56f3");
		}
		return (GraphicalShape) o;
	}

	protected GraphicalElement createLineElement(Point point1, Point point2) {
		return ShapeChecks.line()
				.build(point1, point2, this.getDiagram());
	}
}
