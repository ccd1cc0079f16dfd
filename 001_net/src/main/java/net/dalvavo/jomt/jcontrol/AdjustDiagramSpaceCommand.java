/*
 * Adjusts diagram space in either direction: forward opens space, backward closes it. Targets are
 * translated by the offset, and labels passed to adjustOthers are resized by the size of the
 * delta, growing when forward and shrinking when backward. Connection lines whose outer points all
 * lie on one side of a resized label are moved with that side. The hooks save GlobalFlags.enabled
 * in onPrepare, clear it in onCommit and restore the saved value in onFinish.
 */
package net.dalvavo.jomt.jcontrol;

import com.google.common.collect.Iterables;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import net.dalvavo.golf.geom2D.Area;
import net.dalvavo.golf.geom2D.Offset;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.BinaryRelationPresentation;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.NodeFinder;
import net.dalvavo.jmodel.PathPresentation;
import net.dalvavo.jmodel.PolyLinePresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.impl.GlobalFlags;

public class AdjustDiagramSpaceCommand extends AdjustSpaceCommand {

	/**
	 * Overwritten by the constructor; the default is never the one used.
	 */
	private boolean forward = true;

	private boolean savedGlobalFlag;

	public AdjustDiagramSpaceCommand(boolean forward) {
		super();
		this.forward = forward;
	}

	private boolean isForward() {
		return forward;
	}

	/**
	 * The sign factor for sizes and for the negative-move test.
	 */
	protected int getDirection() {
		if (isForward()) return 1;
		return -1;
	}

	/**
	 * A move is negative when either axis runs against the direction: forward with (-10, 0) gives
	 * -10, and backward with (10, 0) also gives -10.
	 */
	protected boolean isNegativeMove(Offset delta) {
		return delta.getX() * getDirection() < 0 || delta.getY() * getDirection() < 0;
	}

	@Override
	protected void onPrepare() {
		// Saved here so that onFinish can put it back after onCommit has cleared it.
		savedGlobalFlag = GlobalFlags.enabled;
	}

	@Override
	protected void onCommit() {
		GlobalFlags.enabled = false;
	}

	@Override
	protected void onFinish() {
		GlobalFlags.enabled = savedGlobalFlag;
	}

	@Override
	protected void moveTargets(Collection<JomtPresentation> targets, Offset offset) {
		for (JomtPresentation target : targets) {
			// Polylines go through move(); other shapes get a new location equal to the old one
			// plus the offset.
			if (target instanceof PolyLinePresentation) {
				target.move(offset);
			} else {
				Point2D2 pos = target.getLocation();
				target.setLocation(new Point2D2(pos.getX() + offset.getX(), pos.getY() + offset.getY()));
			}
		}
	}

	@Override
	protected void adjustOthers(Collection<JomtPresentation> targets, Point2D2 origin, Offset delta) {
		for (JomtPresentation target : targets) {
			if (target instanceof LabelPresentation) {
				LabelPresentation label = (LabelPresentation) target;
				// Bounds are taken before the resize so that the attached links can compare the
				// old area with the new one.
				Area bounds = label.getLabelBounds();
				resizeLabel(label, origin, delta);
				adjustRelatedLinks(label, bounds, label.getLabelBounds());
			}
		}
	}

	private void adjustRelatedLinks(Presentation beforeMove, Area before, Area after) {
		List<Presentation> all = NodeFinder.collectRelated(Arrays.asList(beforeMove));
		// The label itself is removed, and only binary relations among the related elements are
		// moved.
		all.remove(beforeMove);
		for (BinaryRelationPresentation line : Iterables.filter(all, BinaryRelationPresentation.class)) {
			moveLinkEnd(line, before, after);
		}
	}

	private void moveLinkEnd(BinaryRelationPresentation link, Area before, Area after) {
		if (before.equals(after)) {
			return ;
		}
		Offset offset = new Offset();
		// sides are outcode bits: 1 left, 2 top, 4 right, 8 bottom
		int sides = getAttachedSides(link, before);
		// Top has priority, then left, right and bottom. A link on the top with y going from 100
		// to 80 gets offset.y -20; a link on the right with right edge going from 60 to 80 gets
		// offset.x 20.
		if ((sides & 2) == 2) {
			offset.y = after.y - before.y;
		} else if ((sides & 1) == 1) {
			offset.x = after.x - before.x;
		} else if ((sides & 4) == 4) {
			offset.x = after.x + after.width - (before.x + before.width);
		} else if ((sides & 8) == 8) {
			offset.y = after.y + after.height - (before.y + before.height);
		}
		link.move(offset);
	}

	private int getAttachedSides(BinaryRelationPresentation link, Area bounds) {
		return getSidesFromPoints(link, bounds, link.getPoints());
	}

	/**
	 * Points inside the bounds are skipped; the result is 0 for an unconnected line, when all
	 * points are inside, or when outside points lie in different outcode regions.
	 */
	private int getSidesFromPoints(BinaryRelationPresentation connectionLine, Area bounds, List<Point2D2> endPoints) {
		if (! connectionLine.isConnected()) {
			return 0;
		}
		int sum = 0;
		for (Point2D2 p : endPoints) {
			if (bounds.contains(p)) {
				continue;
			}
			int outcode = bounds.outcode(p);
			if (sum == 0) {
				sum = outcode;
			} else if (sum != outcode) {
				return 0;
			}
		}
		return sum;
	}

	protected void resizeLabel(LabelPresentation target, Point2D2 origin, Offset delta) {
		double width = target.getWidth();
		double height = target.getHeight();
		// Width 100 with dx -20 becomes 120 forward and 80 backward; autoresize is turned off so
		// the size is kept.
		double aWidth = width + Math.abs(delta.getX()) * getDirection();
		double aHeight = height + Math.abs(delta.getY()) * getDirection();
		target.setAutoResize(false);
		target.setSize(aWidth, aHeight);
		// A negative move also shifts the label so that its right or bottom edge stays put.
		// Forward with (-20, 0), x 50 and width 100 give x 30 and width 120, so the right edge
		// stays at 150.
		if (isNegativeMove(delta)) {
			Point2D2 pos = target.getLocation();
			target.setLocation(new Point2D2(pos.getX() + delta.getX(), pos.getY() + delta.getY()));
		}
	}

	@Override
	protected void restorePaths(Collection<JomtPresentation> targets) {
		for (PathPresentation path : pathPoints.keySet()) {
			Point2D2[] baks = pathPoints.get(path);
			// Each saved array loses its first and last points: four saved points restore the
			// middle two.
			Point2D2[] normalized = new Point2D2[baks.length - 2];
			System.arraycopy(baks, 1, normalized, 0, normalized.length);
			path.getPoints().clear();
			path.getPoints().addAll(Arrays.asList(normalized));
		}

	}

}
