/*
 * Specializes space expansion for activity diagrams. It uses AdjustActivityDiagramSpaceCommand,
 * bends the guide route when the diagram has partitions, and narrows which presentations are moved
 * before deferring to the base rules.
 */
package net.dalvavo.jomt.jcontrol.mode;

import app.menu.handlers.DiagramChecks;
import app.menu.handlers.PartitionFinder;

import java.util.List;

import net.dalvavo.golf.geom2D.Offset;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.ActivityParameterNodePresentation;
import net.dalvavo.jmodel.ActivityPartitionPresentation;
import net.dalvavo.jmodel.FramePresentation;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.PinPresentation;
import net.dalvavo.jmodel.UMLActivityDiagram;
import net.dalvavo.jomt.jcontrol.AdjustActivityDiagramSpaceCommand;
import net.dalvavo.jomt.jcontrol.AdjustSpaceCommand;

public class ExpandActivityDiagramSpaceMode extends ExpandSpaceMode {

	@Override
	protected AdjustSpaceCommand createCommand() {
		return new AdjustActivityDiagramSpaceCommand();
	}

	@Override
	protected Point2D2[] computeRoute(Point2D2[] originalPoints, Point2D2[] adjustedPoints) {
		UMLActivityDiagram diagram = (UMLActivityDiagram) getDiagram();
		List<?> sortedPartitions = PartitionFinder.getPartitions(diagram);
		if (!sortedPartitions.isEmpty()) {
			// Only the first point is compared. For example, an original point (100,50) with
			// adjusted points (80,60) and (80,300) gives the route (100,60) to (100,300), keeping
			// the original x.
			if (adjustedPoints[0].x < originalPoints[0].x) {
				return new Point2D2[] {new Point2D2(originalPoints[0].getX(), adjustedPoints[0].y), new Point2D2(originalPoints[0].getX(), adjustedPoints[1].y)};
			}
			// In the same way, a route pulled above the original start keeps the original y and
			// takes both adjusted x values.
			if (adjustedPoints[0].y < originalPoints[0].y) {
				return new Point2D2[] {new Point2D2(adjustedPoints[0].x, originalPoints[0].y), new Point2D2(adjustedPoints[1].x, originalPoints[0].y)};
			}
		}
		return adjustedPoints;
	}

	@Override
	protected boolean isAffectedPresentation(JomtPresentation presentation, Point2D2 gd, Offset adjust) {
		// Pins are never moved by the space adjustment.
		if (presentation instanceof PinPresentation) {
			return false;
		}

		if (presentation instanceof ActivityParameterNodePresentation) {
			ActivityParameterNodePresentation apnp = (ActivityParameterNodePresentation) presentation;
			FramePresentation frame = DiagramChecks.getFrame(getDiagram());
			// The comparisons use exact double equality. A parameter node is moved by a horizontal
			// adjustment only if its y lies on the frame's top or bottom edge. It is moved by a
			// vertical adjustment only if its x lies on the frame's left or right edge.
			if (adjust.x != 0.0) {
				double y = apnp.getPositionY();
				if (y != frame.getMinY() && y != frame.getMaxY()) {
					return false;
				}
			}
			if (adjust.y != 0.0) {
				double x = apnp.getPositionX();
				if (x != frame.getMinX() && x != frame.getMaxX()) {
					return false;
				}
			}
		}

		if (presentation instanceof ActivityPartitionPresentation) {
			ActivityPartitionPresentation ap = (ActivityPartitionPresentation) presentation;
			// The && operators bind before ||: a horizontal partition is skipped when x grows, and
			// a vertical one is skipped when y grows.
			if (adjust.getX() > 0.0 && ap.isHorizontal() || adjust.getY() > 0.0 && !ap.isHorizontal()) {
				return false;
			}
		}

		return super.isAffectedPresentation(presentation, gd, adjust);
	}
}
