/*
 * Holds the layout of one connection: its source and target NodeLayouts, and where it attaches to
 * each, as fractions of the node's width and height measured from the node's position. It also
 * keeps bend points in absolute coordinates and a loop index for self loops. The ratios start at
 * 0.5, 0.5, the node's center, and every setter clamps them to 0..1. applyTo copies the ratios and
 * bend points onto a BinaryRelationPresentation.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.dalvavo.golf.geom2D.Point2d;
import net.dalvavo.jmodel.BinaryRelationPresentation;
import net.dalvavo.jmodel.JomtPresentation;

@SuppressWarnings("unchecked")
public class EdgeLayout extends LayoutItem {	
	private NodeLayout source, target;
	private double sourceRatioX, sourceRatioY;
	private double targetRatioX, targetRatioY;
	private List bendPoints; // all values are absolute	
	
	// loop specific variables
	private int loopIndex; // this is used for the order that the edge is being drawn relative to another edge on the same source
	
	
	public EdgeLayout() {
		bendPoints = new ArrayList();
		
		sourceRatioX = 0.5;
		sourceRatioY = 0.5;
		targetRatioX = 0.5;
		targetRatioY = 0.5;
	}
	
	public void addBendPoint(Point2d point) {
		bendPoints.add(point);
	}
	
	public void setSource(NodeLayout source) {
		this.source = source;
	}
	
	public void setTarget(NodeLayout target) {
		this.target = target;
	}

	public NodeLayout getSource() {
		return source;
	}
	
	public NodeLayout getTarget() {
		return target;
	}
	
	/**
	 * Example: (1.3, -0.2) is stored as (1.0, 0.0).
	 */
	public void setSourceRatio(double x, double y) {
		if (x < 0.0) {
			sourceRatioX = 0.0;
		} else if (x > 1.0) {
			sourceRatioX = 1.0;
		} else {
			sourceRatioX = x;
		}
		
		if (y < 0.0) {
			sourceRatioY = 0.0;
		} else if (y > 1.0) {
			sourceRatioY = 1.0;
		} else {
			sourceRatioY = y;
		}
	}
	
	/**
	 * Converts an absolute point to ratios of the source node, which must already be set. Example:
	 * node at (10, 20), 100 by 50, point (60, 30) gives (0.5, 0.2); points left of or above the
	 * node give 0. A node of zero width or height always hits one of the first two branches, so no
	 * division by zero occurs.
	 */
	public void setSourceRatioFromPoint(Point2d source) {
		Point2d sourcePos = this.source.getPosition();
		double width = this.source.getWidth();
		double height = this.source.getHeight();
		
		if (source.x <= sourcePos.x) {
			sourceRatioX = 0.0;
		} else if (source.x >= (width + sourcePos.x)) {
			sourceRatioX = 1.0;
		} else {
			sourceRatioX = (source.x - sourcePos.x) / width;
		}
		
		if (source.y <= sourcePos.y) {
			sourceRatioY = 0.0;
		} else if (source.y >= (height + sourcePos.y)) {
			sourceRatioY = 1.0;
		} else {
			sourceRatioY = (source.y - sourcePos.y) / height;
		}
	}
	
	/**
	 * Same conversion as setSourceRatioFromPoint, with the coordinates passed separately.
	 */
	public void setSourceRatioFromCoords(double x, double y) {
		Point2d sourcePos = source.getPosition();
		double width = source.getWidth();
		double height = source.getHeight();
		
		if (x <= sourcePos.x) {
			sourceRatioX = 0.0;
		} else if (x >= (width + sourcePos.x)) {
			sourceRatioX = 1.0;
		} else {
			sourceRatioX = (x - sourcePos.x) / width;
		}
		
		if (y <= sourcePos.y) {
			sourceRatioY = 0.0;
		} else if (y >= (height + sourcePos.y)) {
			sourceRatioY = 1.0;
		} else {
			sourceRatioY = (y - sourcePos.y) / height;
		}
	}
	
	/**
	 * Clamped the same way as setSourceRatio.
	 */
	public void setTargetRatio(double x, double y) {
		if (x < 0.0) {
			targetRatioX = 0.0;
		} else if (x > 1.0) {
			targetRatioX = 1.0;
		} else {
			targetRatioX = x;
		}
		
		if (y < 0.0) {
			targetRatioY = 0.0;
		} else if (y > 1.0) {
			targetRatioY = 1.0;
		} else {
			targetRatioY = y;
		}
	}
	
	/**
	 * Target-side twin of setSourceRatioFromPoint; the target node must be set.
	 */
	public void setTargetRatioFromPoint(Point2d target) {
		Point2d targetPos = this.target.getPosition();
		double width = this.target.getWidth();
		double height = this.target.getHeight();
		
		if (target.x <= targetPos.x) {
			targetRatioX = 0.0;
		} else if (target.x >= (width + targetPos.x)) {
			targetRatioX = 1.0;
		} else {
			targetRatioX = (target.x - targetPos.x) / width;
		}
		
		if (target.y <= targetPos.y) {
			targetRatioY = 0.0;
		} else if (target.y >= (height + targetPos.y)) {
			targetRatioY = 1.0;
		} else {
			targetRatioY = (target.y - targetPos.y) / height;
		}
	}
	
	public void setTargetRatioFromCoords(double x, double y) {
		Point2d targetPos = target.getPosition();
		double width = target.getWidth();
		double height = target.getHeight();
		
		if (x <= targetPos.x) {
			targetRatioX = 0.0;
		} else if (x >= (width + targetPos.x)) {
			targetRatioX = 1.0;
		} else {
			targetRatioX = (x - targetPos.x) / width;
		}
		
		if (y <= targetPos.y) {
			targetRatioY = 0.0;
		} else if (y >= (height + targetPos.y)) {
			targetRatioY = 1.0;
		} else {
			targetRatioY = (y - targetPos.y) / height;
		}
	}
	
	public double getSourceRatioX() {
		return sourceRatioX;
	}
	
	public double getSourceRatioY() {
		return sourceRatioY;
	}
	
	/**
	 * Inverse of the ratio setters: for the node above with ratios (0.5, 0.2) it returns (60, 30).
	 */
	public Point2d getSourcePoint() {
		Point2d sourcePos = source.getPosition();
		double width = source.getWidth();
		double height = source.getHeight();
		
		return new Point2d(sourcePos.x + width * sourceRatioX, sourcePos.y + height * sourceRatioY);
	}
	
	public double getTargetRatioX() {
		return targetRatioX;
	}
	
	public double getTargetRatioY() {
		return targetRatioY;
	}
	
	/**
	 * Same as getSourcePoint, using the target node.
	 */
	public Point2d getTargetPoint() {
		Point2d targetPos = target.getPosition();
		double width = target.getWidth();
		double height = target.getHeight();
		
		return new Point2d(targetPos.x + width * targetRatioX, targetPos.y + height * targetRatioY);
	}
	
	/**
	 * Presentations other than BinaryRelationPresentation are left as they are. The line's point
	 * list is replaced by the bend points in order, and it holds the same Point2d objects.
	 */
	@Override
	public void applyTo(JomtPresentation presentation) {
		Point2d[] bendPoints;
		BinaryRelationPresentation line;
		int i;
		
		if (!(presentation instanceof BinaryRelationPresentation)) {
			return;
		}
		
		line = (BinaryRelationPresentation)presentation;
		line.setSourceRatio(sourceRatioX, sourceRatioY);
		line.setTargetRatio(targetRatioX, targetRatioY);
		
		bendPoints = new Point2d[this.bendPoints.size()];
		for (i = 0; i < bendPoints.length; i++) {
			bendPoints[i] = (Point2d)this.bendPoints.get(i);
		}
		
		line.getPoints().clear();
		line.getPoints().addAll(Arrays.asList(bendPoints));
	}
	
	/**
	 * DiagramLayouter sets this from the node's loop count, so the first loop on a node gets 1.
	 */
	public void setLoopIndex(int index) {
		this.loopIndex = index;
	}
	
	public int getLoopIndex() {
		return this.loopIndex;
	}
}
