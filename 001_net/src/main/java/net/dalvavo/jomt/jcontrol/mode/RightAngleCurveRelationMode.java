/*
 * While a binary relation is reshaped along a right-angle route, a Bezier curve is shown next to
 * that route. initRoute adds the curve from the relation's current points. Each drag recomputes
 * the points on a detached copy of the relation and refits the curve, and clear removes the curve
 * before the parent clean-up runs.
 */
package net.dalvavo.jomt.jcontrol.mode;

import app.menu.handlers.BezierCurve;

import java.awt.event.MouseEvent;
import java.util.List;

import net.dalvavo.golf.geom2D.Area;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.BinaryRelationPresentation;
import net.dalvavo.jmodel.ElementSets;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Implements to create a curve binary relationship on the Diagram.
 *
 */
public class RightAngleCurveRelationMode extends RightAngleRelationMode {


	/**
	 * Preview curve held in itemLayer; null outside a gesture.
	 */
	private BezierCurve curve = null;


	@Override
	protected void initRoute() {
		super.initRoute();
		routePath.setLineWidth(5);
		routePath.setLineStyle((byte) 1);

		curve = new BezierCurve();
		// The curve takes the first two and the last two points; with exactly two points p0 and p1
		// it receives p0, p1, p0, p1.
		Point2D2[] points = relation.getAllPoints().toArray(new Point2D2[0]);
		curve.setCurve(points[0].x, points[0].y, points[1].x, points[1].y, points[points.length - 2].x, points[points.length - 2].y, points[points.length - 1].x,
				points[points.length - 1].y);
		curve.setLineStyle((byte) 3);
		itemLayer.addItem(curve);
	}

	@Override
	protected void clear() {
		if (curve != null) {
			itemLayer.removeItem(curve);
			curve = null;
		}

		super.clear();

	}

	@Override
	public void mouseDragged(MouseEvent e) {
		if (!canDrag(e)) {
			return;
		}
		super.mouseDragged(e);
		Point2D2[] points = computeRoutedPoints(relation);
		if (points.length < 2) {
			return;
		}
		curve.setCurve(points[0].x, points[0].y, points[1].x, points[1].y, points[points.length - 2].x, points[points.length - 2].y, points[points.length - 1].x,
				points[points.length - 1].y);
	}

	/**
	 * Copies the relation together with its source and target, so that copyReferences points the
	 * copy at the copied ends. The new points and anchors change only the copy, and the displayed
	 * relation stays as it is.
	 */
	private Point2D2[] computeRoutedPoints(BinaryRelationPresentation relation) {
		EcoreUtil.Copier copier = new EcoreUtil.Copier();
		EObject copy = copier.copy(relation);
		copier.copy(relation.getSource());
		copier.copy(relation.getTarget());
		copier.copyReferences();

		BinaryRelationPresentation rel = (BinaryRelationPresentation) copy;
		List points = buildNewPoints();
		rel.getPoints().clear();
		rel.getPoints().addAll(points);
		Point2D2[] line = routePath.getPoints();
		if (segmentIndex != -1) {
			adjustAnchors(rel, line[1], line[3]);
		} else {
			adjustAnchors(rel, line[1], line[2]);
		}
		return rel.getAllPoints().toArray(new Point2D2[0]);
	}

	/**
	 * Moves each anchor to where the given point lies on that end's area, and keeps the current
	 * anchor when the area is null or does not contain the point.
	 */
	private void adjustAnchors(BinaryRelationPresentation rel, Point2D2 point, Point2D2 point2) {
		double sx = rel.getSourceAnchorX();
		double sy = rel.getSourceAnchorY();
		double tx = rel.getTargetAnchorX();
		double ty = rel.getTargetAnchorY();
		Area srcArea = rel.getSourceArea();
		if (srcArea != null) {
			if (srcArea.contains(point)) {
				sx = ElementSets.getAnchorX(srcArea, point);
				sy = ElementSets.getAnchorY(srcArea, point);
			}
		}
		Area trgArea = rel.getTargetArea();
		if (trgArea != null) {
			if (trgArea.contains(point2)) {
				tx = ElementSets.getAnchorX(trgArea, point2);
				ty = ElementSets.getAnchorY(trgArea, point2);
			}
		}
		rel.setSourceAnchor(sx, sy);
		rel.setTargetAnchor(tx, ty);
	}
}
