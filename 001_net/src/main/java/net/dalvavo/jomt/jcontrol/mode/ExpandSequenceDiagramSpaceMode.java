/*
 * Sequence-diagram variant of forward space expansion. It uses fixed style codes and keeps
 * vertical guide routes from rising above their original start. It also decides separately how
 * lifelines and destruction marks respond to an adjustment.
 */
package net.dalvavo.jomt.jcontrol.mode;

import net.dalvavo.golf.geom2D.Offset;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.LifelinePresentation;
import net.dalvavo.jmodel.SequenceDestructionPresentation;
import net.dalvavo.jmodel.SequenceMessageEndPresentation;
import net.dalvavo.jmodel.SequenceMessagePresentation;

public class ExpandSequenceDiagramSpaceMode extends AdjustSequenceDiagramSpaceMode {

	@Override
	protected byte getStartStyle() {
		return 9;
	}

	@Override
	protected byte getEndStyle() {
		return 9;
	}

	@Override
	protected byte getGuideStyle() {
		return 3;
	}

	@Override
	protected boolean isForward() {
		return true;
	}

	@Override
	protected Point2D2[] computeRoute(Point2D2[] originalPoints, Point2D2[] adjustedPoints) {
		if (isHorizontal(direction)) {
			return adjustedPoints;
		}
		// Taking the larger y keeps a vertical adjustment from moving the guide upward. For
		// example, an original y of 120 and an adjusted y of 90 put both points at 120.
		double y = Math.max(originalPoints[0].getY(), adjustedPoints[0].getY());
		return new Point2D2[] {new Point2D2(adjustedPoints[0].getX(), y),
				new Point2D2(adjustedPoints[1].getX(), y)};
	}

	@Override
	protected boolean isAffectedPresentation(JomtPresentation presentation, Point2D2 gd, Offset adjust) {
		if (presentation instanceof LifelinePresentation) {
			LifelinePresentation lifeline = (LifelinePresentation) presentation;
			if (adjust.getX() != 0.0) {
				// Only lifelines strictly on the side the space opens toward are moved. For
				// example, with adjust.x = 30 and gd.x = 200, a lifeline at 250 is moved, while
				// ones at 150 or at exactly 200 are not.
				return adjust.getX() > 0.0 && lifeline.getPositionX() > gd.getX() || adjust.getX() < 0.0 && lifeline.getPositionX() < gd.getX();
			} else {
				// When y grows, a lifeline without a destruction is not moved. Other vertical
				// cases go to the base rule.
				if (adjust.getY() > 0.0 && lifeline.getDestruction() == null) {
					return false;
				}
			}
		} else if (presentation instanceof SequenceDestructionPresentation) {
			SequenceDestructionPresentation sdp = (SequenceDestructionPresentation) presentation;
			SequenceMessageEndPresentation sme = sdp.getMessageEnd();
			if (sme != null) {
				SequenceMessagePresentation smp = sme.getMessage();
				if (smp.isDestroyMessage()) {
					// A destruction that ends a destroy message takes the message's answer. The
					// recursive call reaches the base rule, because a message is neither a
					// lifeline nor a destruction.
					return isAffectedPresentation((JomtPresentation) smp, gd, adjust);
				}
			}
		}
		return super.isAffectedPresentation(presentation, gd, adjust);
	}

}
