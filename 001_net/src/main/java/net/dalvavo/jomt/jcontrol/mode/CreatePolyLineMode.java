/*
 * Records a freehand stroke while the left button is dragged and turns it into a polyline shape on
 * release. mousePressed clears the shared point list and opens a translucent preview overlay. Drag
 * events append a point whenever the pointer has moved far enough from the last one, and
 * mouseReleased posts a creation command built from those points. UML diagrams get a
 * PolyLinePresentation; other diagrams get a GraphicalShape wrapping a styled Polyline. A null
 * currentPoint means no stroke is in progress.
 */
package net.dalvavo.jomt.jcontrol.mode;

import app.menu.handlers.CanvasView;
import app.menu.handlers.GeometryUtil;
import app.menu.handlers.MouseButtonUtil;
import common.ShapeLookup;
import app.menu.handlers.StyleLookup;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import net.dalvavo.dd.dc.Point;
import net.dalvavo.dd.dg.DGFactory;
import net.dalvavo.dd.dg.GraphicalElement;
import net.dalvavo.dd.dg.Polyline;
import net.dalvavo.dd.dg.Style;
import net.dalvavo.dd.di.DIPackage;
import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.NodeFinder;
import net.dalvavo.jmodel.PolyLinePresentation;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.jcontrol.CreatePolyLineCommand;
import net.dalvavo.notation.GraphicalShape;
import net.dalvavo.notation.NotationPackage;

public class CreatePolyLineMode extends DiagramMode {

	/**
	 * A new point must lie farther than this world distance from the last recorded one, which
	 * thins out closely spaced drag samples.
	 */
	private static final double MIN_POINT_DISTANCE = 5;
	private CanvasView previewLine;
	private Point2D2 startPoint;
	private Point2D2 currentPoint;

	/**
	 * Points of the current stroke in world coordinates, starting with the press point; the list
	 * is cleared on each new press.
	 */
	List<Point2D2> points = new ArrayList<Point2D2>();

	/**
	 * Set once a drag has moved the pointer; a release without it discards the stroke.
	 */
	boolean moved = false;

	public void mouseClicked(MouseEvent e) {
		e.consume();
	}

	protected PolyLinePresentation newPolyLinePresentation() {
		PolyLinePresentation presentation =
				JmodelFactory.INSTANCE.createPolyLinePresentation();
		presentation.getPoints().addAll(points);
		return presentation;
	}

	protected GraphicalShape createShape(List<Point> points) {
		GraphicalElement element = createGraphicalElement(points);
		GraphicalShape shape = createGraphicalShape();
		shape.setElement(element);
		return shape;
	}

	protected GraphicalShape createGraphicalShape() {
		// The shape comes from ShapeLookup for the current diagram; any other result type makes
		// this throw UnsupportedOperationException.
		Object shp = ShapeLookup.findShape(getDiagram(), DIPackage.Literals.SHAPE, NotationPackage.Literals.GRAPHICAL_SHAPE);
		if (shp instanceof GraphicalShape) {
			return (GraphicalShape)shp;
		}
		throw new UnsupportedOperationException("未対応の図");
	}

	protected GraphicalElement createGraphicalElement(List<Point> points) {
		// Every freehand polyline gets the diagram's style looked up under the name FreeHand.
		Style style = StyleLookup.findStyle(getDiagram(), "FreeHand");
		Polyline polyLine = DGFactory.INSTANCE.createPolyline();
		polyLine.getPoints().addAll(points);
		polyLine.getStyles().add(style);
		return polyLine;
	}

	public void mouseReleased(MouseEvent e) {
		dragging = false;

		if (currentPoint == null) {
			e.consume();
			return;
		}

		// A press with no drag has only the start point, so the preview is dropped and no command
		// is posted.
		if (!moved) {
			overlays.remove(previewLine);
			canvas.repaint();
			currentPoint = null;
			e.consume();
			return;
		}

		if (!MouseButtonUtil.isLeftButton(e)) {
			overlays.remove(previewLine);
			canvas.repaint();
			currentPoint = null;
			moved = false;
			return;
		}

		canvas.beginEdit();

		CreatePolyLineCommand command = new CreatePolyLineCommand();
		// UML diagrams take the jmodel presentation with a z-order of the node count minus one.
		// Other diagrams get a notation shape built from the points converted by GeometryUtil.
		if (getDiagram() instanceof UMLDiagram) {
			PolyLinePresentation presentation = newPolyLinePresentation();
			presentation.setZOrder(NodeFinder.countNodes(editor.getDiagram()) -1);
			command.setShape(presentation);
		} else {
			command.setShape(createShape(GeometryUtil.toPoints(points)));
		}

		command.setDiagram(getDiagram());
		command.setRefreshAfter(e.isShiftDown());

		postCommand(new CommandEvent(e.getSource(), e.getID(), "CreatePolyLine", command, e.getModifiers()));

		overlays.remove(previewLine);
		canvas.repaint();
		currentPoint = null;
		moved = false;
		e.consume();
	}

	protected CanvasView createPreviewLine() {
		CanvasView view = new CanvasView();
		view.setLineStyle((byte) 4);
		view.setLineWidth(5);
		view.setAlpha(0.4f);
		return view;
	}
	public void mousePressed(MouseEvent e) {
		if (!MouseButtonUtil.isLeftButton(e)) {
			return;
		}

		editor.clearSelection();

		previewLine = createPreviewLine();
		overlays.add(previewLine);

		double xpos = viewport.toWorldCoordX(e.getX());
		double ypos = viewport.toWorldCoordY(e.getY());

		startPoint = new Point2D2(xpos, ypos);
		points.clear();
		points.add(startPoint);

		currentPoint = new Point2D2();
		e.consume();
	}

	public void mouseDragged(MouseEvent e) {
		if (MouseButtonUtil.isRightButton(e)) {
			return;
		}
		dragging = true;
		mouseMoved(e);
	}

	public void mouseMoved(MouseEvent e) {
		e.consume();
		if (currentPoint == null) {
			return;
		}

		// Plain moves are ignored; only mouseDragged sets dragging, so points are collected during
		// a drag only.
		if (!dragging) {
			return;
		}

		moved = true;
		double xpos = viewport.toWorldCoordX(e.getX());
		double ypos = viewport.toWorldCoordY(e.getY());
		currentPoint.setLocation(xpos, ypos);

		// Example: with the last point at (0,0), a pointer at (3,4) is exactly 5 away, which is
		// not more than 5, so it is skipped. At (3,5) the distance is about 5.83 and the point is
		// added.
		if (!points.isEmpty() && distance(currentPoint, points.get(points.size() -1)) <= MIN_POINT_DISTANCE) {
			return;
		}

		points.add(new Point2D2(currentPoint.x, currentPoint.y));
		previewLine.setPoints(points.toArray(new Point2D2[points.size()]));
		canvas.refreshPreview();
		canvas.repaint();
	}

	private double distance(Point2D2 current, Point2D2 prev) {
		return Math.sqrt(Math.pow((prev.x - current.x), 2) + Math.pow((prev.y - current.y), 2));
	}

	public void keyTyped(KeyEvent e) {
		// do nothing
	}

	@Override
	public void keyPressed(KeyEvent e) {
		// do nothing
	}

	public void keyReleased(KeyEvent e) {
		//Escを押すと描画をキャンセルする
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			overlays.remove(previewLine);
			canvas.repaint();
			currentPoint = null;
			moved = false;
		}
	}
}
