package net.dalvavo.notation.provider;

import net.dalvavo.dd.dc.Bounds;
import net.dalvavo.dd.dc.Point;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.dd.di.Shape;
import net.dalvavo.notation.AnchorConstraint;
import net.dalvavo.notation.LineConstraint;
import net.dalvavo.notation.NotationFactory;

/**
 * Makes the anchors of the ends of edges.
 */
public final class AnchorConstraintProvider {

	private AnchorConstraintProvider() {
	}

	/**
	 * The anchor of an end of a line at the point on the target: the point as ratios of the
	 * target's bounds, each kept between 0 and 1; the target's center when it has no bounds. The
	 * kind of line does not change where the end is attached.
	 */
	public static AnchorConstraint createAnchor(LineConstraint constraint, DiagramElement target, Point point) {
		Bounds bounds = target instanceof Shape ? ((Shape) target).getBounds() : null;
		if (bounds == null || bounds.getWidth() <= 0 || bounds.getHeight() <= 0 || point == null) {
			return NotationFactory.eINSTANCE.createRatioAnchor(0.5, 0.5);
		}
		double ratioX = clamp((point.getX() - bounds.getX()) / bounds.getWidth());
		double ratioY = clamp((point.getY() - bounds.getY()) / bounds.getHeight());
		return NotationFactory.eINSTANCE.createRatioAnchor(ratioX, ratioY);
	}

	private static double clamp(double ratio) {
		return Math.max(0, Math.min(1, ratio));
	}
}
