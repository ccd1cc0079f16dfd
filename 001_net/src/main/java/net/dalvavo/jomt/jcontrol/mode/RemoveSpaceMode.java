/*
 * Computes how far diagram space can be removed in the current direction, and returns a guide
 * segment placed at that limit. computeRoute asks computeShift for the limit. computeShift takes
 * the smallest of three bounds: the gaps on the side behind the start point, the gaps on the side
 * before it, and the spare size of each shape that the step vector crosses. collectBounds pairs
 * each affected shape's gap area with the union of the child and sub-region bounds that must still
 * fit inside it. getShift then measures the room between the two along the axis. Required sizes
 * come from frame minimums widened by path points, from label text or minimum sizes, and from
 * margins of 15 per supported shape kind, and subclasses can change these through the protected
 * hooks.
 */
package net.dalvavo.jomt.jcontrol.mode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.dalvavo.golf.geom2D.Area;
import net.dalvavo.golf.geom2D.Offset;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.ClassifierPresentation;
import net.dalvavo.jmodel.ComponentInstancePresentation;
import net.dalvavo.jmodel.ComponentPresentation;
import net.dalvavo.jmodel.FramePresentation;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.NodeInstancePresentation;
import net.dalvavo.jmodel.NodePresentation;
import net.dalvavo.jmodel.PackagePresentation;
import net.dalvavo.jmodel.PartPresentation;
import net.dalvavo.jmodel.PathPresentation;
import net.dalvavo.jmodel.RectPresentation;

public class RemoveSpaceMode extends AdjustSpaceMode {

	/**
	 * Length of the probe vector built by getStepVector; only its sign and axis change with the
	 * direction.
	 */
	private static final double StepSize = 10.0;


	@Override
	protected byte getStartStyle() {
		return 10;
	}

	@Override
	protected byte getEndStyle() {
		return 10;
	}

	@Override
	protected byte getGuideStyle() {
		return 4;
	}

	@Override
	protected boolean isForward() {
		return false;
	}

	/**
	 * Places both guide points on one coordinate. The coordinate starts at points[0] and moves
	 * toward route[0] by at most computeShift, never past route[0] and never back past the start.
	 * Example for TOP with start y 200, route y 120 and shift 50: max(120, 150) = 150, then
	 * min(150, 200) = 150, so both points sit at y 150 with route's x values. Any other direction
	 * returns route unchanged.
	 */
	@Override
	protected Point2D2[] computeRoute(Point2D2[] points, Point2D2[] route) {
		if (direction == Direction.TOP) {
			double y = points[0].getY();
			y = Math.min(
					Math.max(route[0].getY(), y - computeShift(points[0], direction)),
					y
			);
			Point2D2 p1 = new Point2D2(route[0].getX(), y);
			Point2D2 p2 = new Point2D2(route[1].getX(), y);
			return new Point2D2[]{p1, p2};
		} else if (direction == Direction.DOWN) {
			double y = points[0].getY();
			y = Math.max(
					Math.min(route[0].getY(), y + computeShift(points[0], direction)),
					y
			);
			Point2D2 p1 = new Point2D2(route[0].getX(), y);
			Point2D2 p2 = new Point2D2(route[1].getX(), y);
			return new Point2D2[]{p1, p2};
		} else if (direction == Direction.LEFT) {
			double x = points[0].getX();
			x = Math.min(
					Math.max(route[0].getX(), x - computeShift(points[0], direction)),
					x
			);
			Point2D2 p1 = new Point2D2(x, route[0].getY());
			Point2D2 p2 = new Point2D2(x, route[1].getY());
			return new Point2D2[]{p1, p2};
		} else if (direction == Direction.RIGHT) {
			double x = points[0].getX();
			x = Math.max(
					Math.min(route[0].getX(), x + computeShift(points[0], direction)),
					x
			);
			Point2D2 p1 = new Point2D2(x, route[0].getY());
			Point2D2 p2 = new Point2D2(x, route[1].getY());
			return new Point2D2[]{p1, p2};
		} else {
			return route;
		}
	}

	/**
	 * The shift starts at Double.MAX_VALUE and only decreases. Gaps behind the start reduce it
	 * first, then gaps on the opposite side, then each crossed shape's spare size, so the result
	 * is the tightest of all three limits.
	 */
	private double computeShift(Point2D2 endPoint, Direction direction) {
		Map<Area, Area> lineRectPairs = collectBounds(endPoint, direction, true);
		double shift = minShift(lineRectPairs, direction, Double.MAX_VALUE, true);

		lineRectPairs = collectBounds(endPoint, direction, false);
		shift = minShift(lineRectPairs, direction, shift, false);
		shift = clampShift(endPoint, direction, shift);

		return shift;
	}

	/**
	 * Merges the gap-to-content pairs of every shape crossed by the step vector into one map. When
	 * two shapes yield an equal gap key, the later putAll replaces the earlier content area.
	 */
	private Map<Area, Area> collectBounds(Point2D2 end, Direction dir,
										  boolean behind) {
		Collection<JomtPresentation> affectedShapes = collectRectsAlongVector(end, getStepVector(dir));
		Map<Area, Area> pairs = new HashMap<Area, Area>();
		for (JomtPresentation r : affectedShapes) {
			pairs.putAll(collectGroupBounds(r, affectedShapes, end, dir, behind));
		}
		return pairs;
	}

	/**
	 * A shape's spare room is its size minus what it needs along the axis. The required size is
	 * capped at the size, so no shape can push the shift below zero. Example: width 200 and
	 * required width 130 allow at most 70.
	 */
	private double clampShift(Point2D2 endPoint, Direction direction, double shift) {
		Offset vec = getStepVector(direction);
		Collection<JomtPresentation> affectedShapes = collectRectsAlongVector(endPoint, vec);
		for (JomtPresentation r : affectedShapes) {
			// A non-frame rectangle with an affected child is skipped, so the limit comes from the
			// child; frames are always checked.
			if (r instanceof RectPresentation
					&& !(r instanceof FramePresentation)
					&& affectedShapes.stream().anyMatch(d -> getChildRects((RectPresentation) r).contains(d))) {
				continue;
			}
			Area b = r.getRect();
			if (isHorizontal(direction)) {
				double requiredWidth = getRequiredWidth(r, endPoint, vec);
				requiredWidth = Math.min(requiredWidth, b.getWidth());
				shift = Math.min(shift, b.getWidth() - requiredWidth);
			} else {
				double requiredHeight = getRequiredHeight(r, endPoint, vec);
				requiredHeight = Math.min(requiredHeight, b.getHeight());
				shift = Math.min(shift, b.getHeight() - requiredHeight);
			}
		}
		return shift;
	}

	/**
	 * Splits the shape's sub-bounds by the side of end they lie on. Those matching behind are
	 * content that must still fit; the others mark where the gap begins. Because the base
	 * getBoundsList is empty, an ordinary shape's gap is the whole shape and its content is only
	 * its related children. An empty gap or empty content returns an empty map, so that shape adds
	 * no limit.
	 */
	private Map<Area, Area> collectGroupBounds(JomtPresentation rect,
											   Collection<JomtPresentation> rects, Point2D2 end, Direction direction,
											   boolean behind) {
		Map<Area, Area> pairs = new HashMap<Area, Area>();
		Offset vec = getStepVector(direction);

		final List<Area> rects1 = this.getBoundsList(rect);

		// 起点より後にあるrect
		List<Area> aheads = new ArrayList<>();
		for (Area r1 : rects1) {
			if (behind == this.isBoundsAhead(r1, end, vec)) {
				aheads.add(r1);
			}
		}
		// 起点より前にあるrect
		List<Area> befores = new ArrayList<>();
		for (Area r1 : rects1) {
			if (behind != this.isBoundsAhead(r1, end, vec)) {
				befores.add(r1);
			}
		}
		Area gap = computeGap(rect, befores, direction, behind);
		Area allBounds = collectRelatedBounds(rect, rects, end, vec, behind);
		for (Area r : aheads) {
			unionInto(allBounds, r);
		}
		if (gap.isEmpty() || allBounds.isEmpty()) {
			return pairs;
		}

		addMapping(pairs, gap, allBounds);
		return pairs;
	}

	/**
	 * Hook for shapes divided into sub-areas; the empty default makes collectGroupBounds treat the
	 * shape as one undivided gap.
	 */
	protected List<Area> getBoundsList(JomtPresentation r) {
		return new ArrayList<>();
	}

	/**
	 * Unions the margin-expanded bounds of those children that are not themselves in the crossed
	 * set and lie on the requested side. A shape that is not a rectangle contributes an empty
	 * area.
	 */
	private Area collectRelatedBounds(JomtPresentation rect,
									  Collection<JomtPresentation> rects, Point2D2 end, Offset vec,
									  boolean behind) {
		Area union = new Area();
		if (rect == null || !(rect instanceof RectPresentation)) {
			return union;
		}
		RectPresentation parentRect = (RectPresentation) rect;
		List<RectPresentation> cs = getChildRects(parentRect);
		for (RectPresentation c : cs) {
			// A child already crossed by the step vector is handled as a shape of its own in
			// collectBounds.
			if (rects.contains(c)) {
				continue;
			}
			if (behind != isAffectedPresentation(c, end, vec)) {
				continue;
			}
			// childRectとその子が範囲内の場合
			unionInto(union, expandBounds(c, rect));
		}
		return union;
	}

	/**
	 * A frame needs its minimum size widened by nearby path points, and a label needs its text or
	 * minimum size. Any other shape needs its full height, which leaves it no room to shrink in
	 * clampShift.
	 */
	protected double getRequiredHeight(JomtPresentation rect, Point2D2 start, Offset direction) {
		if (rect instanceof FramePresentation) {
			return getFrameBounds((FramePresentation) rect, start, direction).getHeight();
		}
		if (rect instanceof LabelPresentation) {
			return getLabelHeight((LabelPresentation) rect, start, direction);
		}
		return rect.getRect().getHeight();
	}

	/**
	 * A label holding child rectangles that are not ports keeps its minimum height; otherwise only
	 * the text height is needed. Ports are left out of the count.
	 */
	protected double getLabelHeight(LabelPresentation label, Point2D2 start, Offset direction) {
		long childRectNum = this.getChildRects(label).stream().filter(r -> !(this.isPort(r))).count();
		if (childRectNum > 0) {
			return label.getMinHeight();
		}
		return label.getTextHeight();
	}

	/**
	 * Width counterpart of getRequiredHeight, with the same three cases.
	 */
	protected double getRequiredWidth(JomtPresentation rect, Point2D2 start, Offset direction) {
		if (rect instanceof FramePresentation) {
			return getFrameBounds((FramePresentation) rect, start, direction).getWidth();
		}
		if (rect instanceof LabelPresentation) {
			return getLabelWidth((LabelPresentation) rect, start, direction);
		}
		return rect.getRect().getWidth();
	}

	/**
	 * Same rule as getLabelHeight, applied on the horizontal axis.
	 */
	protected double getLabelWidth(LabelPresentation label, Point2D2 start, Offset direction) {
		long childRectNum = this.getChildRects(label).stream().filter(r -> !(this.isPort(r))).count();
		if (childRectNum > 0) {
			return label.getMinWidth();
		}
		return label.getTextWidth();
	}

	/**
	 * Anchors the frame's minimum-size box at the edge that stays put: the max edge when the
	 * direction field is RIGHT or DOWN, and the origin otherwise. Example: x from 0 to 300 with
	 * minimum width 100 moving RIGHT gives x 200. Each path point that must stay inside then
	 * widens the box. The axis comes from the direction field; the Offset parameter is only passed
	 * on to the geometry tests.
	 */
	private Area getFrameBounds(FramePresentation rect, Point2D2 start,
								Offset direction) {
		Area bounds = rect.getRect();
		double requiredWidth = rect.getMinWidth();
		double requiredHeight = rect.getMinHeight();

		double x = this.direction == Direction.RIGHT ? bounds.getMaxX() - requiredWidth : bounds.getX();
		double y = this.direction == Direction.DOWN ? bounds.getMaxY() - requiredHeight : bounds.getY();
		Area requiredBounds = new Area(x, y, requiredWidth, requiredHeight);
		for (Object o : getDiagram().getPresentations()) {
			if (o == null || !(o instanceof PathPresentation)) {
				continue;
			}
			PathPresentation path = (PathPresentation) o;

			// frame内の繋がりは考慮しない
			boolean within = this.containsAlongAxis(getBounds(path), start, direction);
			// A path lying within the axis range and having an affected target moves along with
			// the shape, so it is left out. Any path touching a port is also left out.
			boolean affected = within && hasAffectedTarget(path, start, direction);
			if (affected || hasPointPresentation(path)) {
				continue;
			}

			List<? extends Point2D2> points = path.getPoints();
			Area b = new Area();
			for (Point2D2 p : points) {
				// For a path outside the axis range, points ahead of the start are ignored; only
				// points on the fixed side count.
				if (!within && isPointAhead(start, direction, p)) {
					continue;
				}
				// Builds a square of twice the frame's margins centred on the point; a margin of
				// 15 gives a 30 by 30 box.
				b.setRect(
						p.getX() - getHorizontalMargin(rect),
						p.getY() - getVerticalMargin(rect),
						getHorizontalMargin(rect) * 2,
						getVerticalMargin(rect) * 2);
				requiredBounds.add(b);
			}
		}
		return requiredBounds;
	}

	/**
	 * Returns true as soon as any connected presentation is a port according to isPort.
	 */
	private boolean hasPointPresentation(PathPresentation path) {
		for (Object o : path.getConnectedPresentations()) {
			if (o instanceof JomtPresentation) {
				if (isPort((JomtPresentation) o)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * A port collapses to a near-zero box at its centre, so it counts as a point. Any other child
	 * grows by the parent's margins on each side; 15 each way adds 30 to both width and height.
	 */
	private Area expandBounds(JomtPresentation rect,
							  JomtPresentation parent) {
		Area b = getBounds(rect);

		// ports shrink to a tiny rectangle at their center
		if (isPort(rect)) {
			double d = 0.0000000000001;
			b.setRect(b.getCenterX(), b.getCenterY(), d, d);
		} else {
			double left = getLeftMargin(rect, parent);
			double right = getRightMargin(rect, parent);
			double top = getTopMargin(rect, parent);
			double bottom = getBottomMargin(rect, parent);
			b.setRect(
					b.getX() - left,
					b.getY() - top,
					b.getWidth() + left + right,
					b.getHeight() + top + bottom);
		}
		return b;
	}

	/**
	 * Each side defaults to the parent's uniform margin, and these side-specific hooks let
	 * subclasses vary them.
	 */
	protected double getBottomMargin(JomtPresentation rect, JomtPresentation parent) {
		return getVerticalMargin(parent);
	}

	protected double getTopMargin(JomtPresentation rect, JomtPresentation parent) {
		return getVerticalMargin(parent);
	}

	protected double getLeftMargin(JomtPresentation rect, JomtPresentation parent) {
		return getHorizontalMargin(parent);
	}

	protected double getRightMargin(JomtPresentation rect, JomtPresentation parent) {
		return getHorizontalMargin(parent);
	}

	/**
	 * Every listed shape kind uses 15. Any other type throws UnsupportedOperationException, so
	 * callers must pass only these kinds or override the method.
	 */
	protected double getVerticalMargin(JomtPresentation present) {
		final double D = 15;
		if (present instanceof FramePresentation) {
			return D;
		}
		if (present instanceof PackagePresentation) {
			return D;
		}
		if (present instanceof ComponentPresentation) {
			return D;
		}
		if (present instanceof NodePresentation) {
			return D;
		}
		if (present instanceof ClassifierPresentation) {
			return D;
		}
		if (present instanceof NodeInstancePresentation) {
			return D;
		}
		if (present instanceof ComponentInstancePresentation) {
			return D;
		}
		if (present instanceof PartPresentation) {
			return D;
		}

		throw new UnsupportedOperationException("presentation is " + present.getClass());
	}

	/**
	 * Same table as getVerticalMargin, used for the x axis.
	 */
	protected double getHorizontalMargin(JomtPresentation present) {
		final double D = 15;
		if (present instanceof FramePresentation) {
			return D;
		}
		if (present instanceof PackagePresentation) {
			return D;
		}
		if (present instanceof ComponentPresentation) {
			return D;
		}
		if (present instanceof NodePresentation) {
			return D;
		}
		if (present instanceof ClassifierPresentation) {
			return D;
		}
		if (present instanceof NodeInstancePresentation) {
			return D;
		}
		if (present instanceof ComponentInstancePresentation) {
			return D;
		}
		if (present instanceof PartPresentation) {
			return D;
		}

		throw new UnsupportedOperationException("presentation is " + present.getClass());
	}

	/**
	 * Returns the part of the parent lying beyond the union of the given sub-bounds, on the side
	 * where the content sits. An empty list returns the whole parent. Example for behind and LEFT
	 * with the parent at x 0 to 200 and sub-bounds ending at x 120: the gap runs from 120 to 200,
	 * width 80.
	 */
	private Area computeGap(
			JomtPresentation parentRect,
			List<Area> boundsList,
			Direction dir,
			boolean behind
	) {
		Area bounds = parentRect.getRect();

		if (boundsList.isEmpty()) {
			return bounds;
		}

		Area before = unionBounds(boundsList);
		// Each branch pairs a behind direction with the opposite direction on the other side,
		// since both leave the gap on the same edge.
		if ((behind && dir == Direction.LEFT) || (!behind && dir == Direction.RIGHT)) {
			return new Area(before.getMaxX(), bounds.getY(), bounds.getMaxX() - before.getMaxX(), bounds.getHeight());
		} else if ((behind && dir == Direction.RIGHT) || (!behind && dir == Direction.LEFT)) {
			return new Area(bounds.getX(), bounds.getY(), before.getMinX() - bounds.getMinX(), bounds.getHeight());
		} else if ((behind && dir == Direction.TOP) || (!behind && dir == Direction.DOWN)) {
			return new Area(bounds.getX(), before.getMaxY(), bounds.getWidth(), bounds.getMaxY() - before.getMaxY());
		} else if ((behind && dir == Direction.DOWN) || (!behind && dir == Direction.TOP)) {
			return new Area(bounds.getX(), bounds.getY(), bounds.getWidth(), before.getMinY() - bounds.getMinY());
		} else {
			return bounds;
		}
	}

	protected void unionInto(Area union, Area bounds) {
		if (union.isEmpty()) {
			union.setRect(bounds);
		}
		union.add(bounds);
	}

	/**
	 * Keeps one content area per gap key. The first bounds are copied into a new Area, so the
	 * caller's area is not widened, and later bounds widen only that copy.
	 */
	private void addMapping(Map<Area, Area> output, Area gap, Area bounds2) {
		Area b = output.get(gap);
		if (b == null) {
			b = new Area();
			b.setRect(bounds2);
			output.put(gap, b);
		}
		b.add(bounds2);
	}

	/**
	 * Each gap and content pair gives its own room; the smallest room wins, seeded by the caller's
	 * current shift.
	 */
	private double minShift(Map<Area, Area> lineKeyMap, Direction direction, double shift, boolean behind) {
		for (Area r1 : lineKeyMap.keySet()) {
			double s = getShift(r1, lineKeyMap.get(r1), direction, behind);
			shift = Math.min(shift, s);
		}

		return shift;
	}

	/**
	 * Measures the room between a gap and its content at the edge the content moves toward.
	 * Example for behind and TOP: gap top at y 100 and content top at y 130 give 30. A direction
	 * that matches no branch throws IllegalArgumentException.
	 */
	private double getShift(Area r1, Area r2, Direction dir, boolean behind) {
		if ((behind && dir == Direction.TOP) || (!behind && dir == Direction.DOWN)) {
			return r2.getMinY() - r1.getMinY();
		} else if ((behind && dir == Direction.DOWN) || (!behind && dir == Direction.TOP)) {
			return r1.getMaxY() - r2.getMaxY();
		} else if ((behind && dir == Direction.RIGHT) || (!behind && dir == Direction.LEFT)) {
			return r1.getMaxX() - r2.getMaxX();
		} else if ((behind && dir == Direction.LEFT) || (!behind && dir == Direction.RIGHT)) {
			return r2.getMinX() - r1.getMinX();
		}
		throw new IllegalArgumentException();
	}

	/**
	 * Builds a probe of StepSize length pointing in dir; TOP uses a negative y.
	 */
	private Offset getStepVector(Direction dir) {
		switch (dir) {
			case TOP: {
				return new Offset(0, -StepSize);
			}
			case DOWN: {
				return new Offset(0, StepSize);
			}
			case LEFT: {
				return new Offset(-StepSize, 0);
			}
			case RIGHT: {
				return new Offset(StepSize, 0);
			}
		}
		throw new IllegalArgumentException();
	}

	/**
	 * Empty input yields an empty Area; the first entry sets the box and each later one widens it.
	 */
	private Area unionBounds(Collection<Area> bounds) {
		Area b = new Area();
		for (Area r : bounds) {
			if (b.isEmpty()) {
				b.setRect(r);
			} else {
				b.add(r);
			}
		}
		return b;
	}

	/**
	 * By default the owner is the label's parent rectangle; subclasses can resolve it differently.
	 */
	protected RectPresentation getLabelOwner(LabelPresentation label) {
		return label.getParentRect();
	}
}
