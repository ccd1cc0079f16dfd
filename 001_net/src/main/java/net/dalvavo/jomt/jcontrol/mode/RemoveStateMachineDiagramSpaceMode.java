/*
 * Adapts space removal to state machine diagrams, where a state is measured region by region
 * instead of as one box. The overrides feed StateGeometry's region, child and required bounds into
 * the base class's gap and limit calculations. They also treat entry and exit points as ports and
 * use a margin of 10 around states. After path points are shifted, each state region ahead of the
 * start point gets bend points along its minimum-coordinate edge.
 */
package net.dalvavo.jomt.jcontrol.mode;

import app.menu.handlers.StateGeometry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.dalvavo.golf.geom2D.Area;
import net.dalvavo.golf.geom2D.Offset;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.EntryPointPresentation;
import net.dalvavo.jmodel.ExitPointPresentation;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.StatePresentation;
import net.dalvavo.jmodel.StateVertexPresentation;
import net.dalvavo.jomt.jcontrol.AdjustSpaceCommand;
import net.dalvavo.jomt.jcontrol.AdjustStateMachineDiagramSpaceCommand;

public class RemoveStateMachineDiagramSpaceMode extends RemoveSpaceMode {

	@Override
	protected AdjustSpaceCommand createCommand() {
		return new AdjustStateMachineDiagramSpaceCommand(false);
	}

	/**
	 * Runs the base shifting first, then scans all rectangles, not just the moved ones, so every
	 * state's regions are checked against point and offset.
	 */
	@Override
	protected void shiftPathPoints(Collection<JomtPresentation> rects, Collection<JomtPresentation> allRects, Point2D2 point, Offset offset) {
		super.shiftPathPoints(rects, allRects, point, offset);

		for (JomtPresentation r : allRects) {
			if (r == null || !(r instanceof StatePresentation)) {
				continue;
			}

			final StatePresentation state = (StatePresentation) r;
			final List<Area> bounds = this.getStateRects(state);

			for (Area rect : bounds) {
				// For a region ahead of the point, a horizontal move adds bend points down its
				// left edge (at minX, from minY to maxY). A vertical move adds them along its top
				// edge (at minY, from minX to maxX).
				if (this.isBoundsAhead(rect, point, offset)) {
					double minX = rect.getMinX();
					double minY = rect.getMinY();
					if (this.isHorizontal(this.direction)) {
						double maxY = rect.getMaxY();
						this.addBendPoints(new Point2D2(minX, minY), new Point2D2(minX, maxY));
					} else if (this.isVertical(this.direction)) {
						double maxX = rect.getMaxX();
						this.addBendPoints(new Point2D2(minX, minY), new Point2D2(maxX, minY));
					}
				}
			}
		}
	}

	/**
	 * Supplies the region bounds from StateGeometry, which serve as the state's sub-bounds in the
	 * base gap logic.
	 */
	private List<Area> getStateRects(StatePresentation state) {
		return this.isHorizontal(this.direction) ? StateGeometry.getRegionBounds(state) : StateGeometry.getRegionBounds(state);
	}

	/**
	 * A state lists its children through StateGeometry, keeping only rectangle presentations; any
	 * other parent uses the base lookup.
	 */
	@Override
	protected List<RectPresentation> getChildRects(RectPresentation parentRect) {
		if (parentRect instanceof StatePresentation) {
			final StatePresentation state = (StatePresentation) parentRect;
			List<RectPresentation> childrenRects = new ArrayList<>();
			// The raw double cast lets the returned list be iterated as Presentation elements.
			for (Presentation p : (List<Presentation>) (List) StateGeometry.getChildPresentations(state)) {
				if (p instanceof RectPresentation) {
					childrenRects.add((RectPresentation) p);
				}
			}
			return childrenRects;
		}
		return super.getChildRects(parentRect);
	}

	/**
	 * A state vertex gets its owner rectangle from StateGeometry instead of from its parent
	 * rectangle.
	 */
	@Override
	protected RectPresentation getLabelOwner(LabelPresentation label) {
		if (label instanceof StateVertexPresentation) {
			StateVertexPresentation state = (StateVertexPresentation) label;
			return StateGeometry.getOwnerRect(state);
		}
		return super.getLabelOwner(label);
	}

	/**
	 * Giving states their regions as sub-bounds makes collectGroupBounds split them into regions
	 * before and after the start point.
	 */
	@Override
	protected List<Area> getBoundsList(JomtPresentation rect) {
		if (rect instanceof StatePresentation) {
			return this.getStateRects((StatePresentation) rect);
		}
		return super.getBoundsList(rect);
	}

	/**
	 * Entry and exit points are the only ports, so they collapse to a point in expandBounds and
	 * are left out of label child counts.
	 */
	@Override
	protected boolean isPort(JomtPresentation rect) {
		return rect instanceof EntryPointPresentation || rect instanceof ExitPointPresentation;
	}

	/**
	 * States use 10 instead of the base 15; other kinds fall through to the base table.
	 */
	@Override
	protected double getVerticalMargin(JomtPresentation present) {
		if (present instanceof StatePresentation) {
			return 10;
		}
		return super.getVerticalMargin(present);
	}

	@Override
	protected double getHorizontalMargin(JomtPresentation present) {
		if (present instanceof StatePresentation) {
			return 10;
		}
		return super.getHorizontalMargin(present);
	}

	/**
	 * For a horizontal move, a state needs the sum of its required bounds' widths, except that any
	 * bound the start crosses along the axis counts as only 50. Example: widths 80 and 120, with
	 * the start crossing the second, give 80 + 50 = 130. A sum of zero, as with no required
	 * bounds, falls back to the base rule.
	 */
	@Override
	protected double getRequiredWidth(JomtPresentation rect, Point2D2 start, Offset direction) {
		if (this.isHorizontal(this.direction) && rect instanceof StatePresentation) {
			final StatePresentation state = (StatePresentation) rect;
			List<Area> requiredBounds = StateGeometry.getRequiredBounds(state);
			double requiredWidth = 0;
			for (Area b : requiredBounds) {
				if (this.containsAlongAxis(b, start, direction)) {
					requiredWidth += 50;
				} else {
					requiredWidth += b.getWidth();
				}
			}
			if (requiredWidth != 0) {
				return requiredWidth;
			}
		}
		return super.getRequiredWidth(rect, start, direction);
	}

	/**
	 * Vertical counterpart: a crossed bound counts as 27 instead of its height, and a zero sum
	 * falls back to the base rule.
	 */
	@Override
	protected double getRequiredHeight(JomtPresentation rect, Point2D2 start, Offset direction) {
		if (this.isVertical(this.direction) && rect instanceof StatePresentation) {
			final StatePresentation state = (StatePresentation) rect;
			List<Area> requiredBounds = StateGeometry.getRequiredBounds(state);
			double requiredHeight = 0;
			for (Area b : requiredBounds) {
				if (this.containsAlongAxis(b, start, direction)) {
					requiredHeight += 27;
				} else {
					requiredHeight += b.getHeight();
				}
			}
			if (requiredHeight != 0) {
				return requiredHeight;
			}
		}
		return super.getRequiredHeight(rect, start, direction);
	}

}
