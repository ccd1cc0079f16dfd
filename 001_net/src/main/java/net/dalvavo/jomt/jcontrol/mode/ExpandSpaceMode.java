/*
 * Sets up the base space-adjust mode for expanding. It runs forward, uses fixed start, end and
 * guide style codes, and uses the adjusted guide route unchanged.
 */
package net.dalvavo.jomt.jcontrol.mode;

import net.dalvavo.golf.geom2D.Point2D2;

public class ExpandSpaceMode extends AdjustSpaceMode {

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
		return adjustedPoints;
	}
}
