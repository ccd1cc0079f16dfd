/*
 * Draws size-matching guides and computes resize snapping for a diagram element being edited.
 * collectTargets must run first: it records the view, gathers visible rectangle and polyline
 * presentations other than the element itself into snapTargets, and sets hasSnapTargets, which
 * showGuides, snapsWidth and snapsHeight check before doing anything. showGuides adds arrow shapes
 * to the editor layer beside each target whose width or height equals the passed bounds, and
 * clearGuides or release removes them. snapsWidth and snapsHeight store the closest size
 * difference in snapDelta, which adjustX and adjustY then add or subtract per edge index.
 */
package net.dalvavo.jomt.jcontrol.mode;

import app.menu.handlers.ArrowShape;
import app.menu.handlers.Bounds2;
import app.menu.handlers.ViewTransform;

import java.util.ArrayList;
import java.util.List;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.geom2D.Area;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.ActivityPartitionPresentation;
import net.dalvavo.jmodel.BinaryRelationPresentation;
import net.dalvavo.jmodel.CommunicationMessagePresentation;
import net.dalvavo.jmodel.EntryPointPresentation;
import net.dalvavo.jmodel.ExitPointPresentation;
import net.dalvavo.jmodel.FramePresentation;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.PinPresentation;
import net.dalvavo.jmodel.PolyLinePresentation;
import net.dalvavo.jmodel.PortPresentation;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.SequenceDestructionPresentation;
import net.dalvavo.jmodel.SequenceMessageEndPresentation;
import net.dalvavo.jmodel.StateInvariantPresentation;
import net.dalvavo.jomt.jutil.ColorPalette;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.DiagramEditor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AlignmentGuide {
	private static final Logger LOG = LoggerFactory.getLogger(AlignmentGuide.class);
	private DiagramView view;
	/**
	 * Receives every guide shape; it must be set through setLayer before showGuides or
	 * clearGuides, and release sets it back to null.
	 */
	private DiagramEditor layer;
	// Size difference to the closest target, found by the last snap search
	private double snapDelta;
	private boolean hasSnapTargets = false;
	/**
	 * Filled only by collectTargets; because intersects accepts only rectangle and polyline
	 * presentations, every entry is one of those two kinds.
	 */
	private List<JomtPresentation> snapTargets = new ArrayList<>(0);
	/**
	 * Guide shapes currently on the layer, kept so clearGuides removes exactly these; showGuides
	 * appends without clearing, so repeated calls without clearGuides stack guides.
	 */
	private List<ArrowShape> horizontalGuides = new ArrayList<>(0);
	private List<ArrowShape> verticalGuides = new ArrayList<>(0);

	private static final double GUIDE_OFFSET = 10.0;
	/**
	 * A size difference must be strictly below this to snap, so a difference of exactly 6.0 is not
	 * taken.
	 */
	private static final double SNAP_TOLERANCE = 6.0;
	/**
	 * Differences below this count as equal in matchesWidth and compareSizes, and the passed
	 * bounds are then overwritten with the target size.
	 */
	private static final double EPSILON = 1.0e-9;
	private static final int NO_MATCH = -1;
	private static final int APPROXIMATE_MATCH = 0;
	private static final int EXACT_MATCH = 1;

	public void setLayer(DiagramEditor layer) {
		this.layer = layer;
	}

	/**
	 * Element kinds excluded here get no targets at all: collectTargets returns early with the
	 * list already cleared.
	 */
	private boolean isSnappable(DiagramElement element) {
		return !(element instanceof ActivityPartitionPresentation)
				&& !(element instanceof StateInvariantPresentation)
				&& !(element instanceof PinPresentation)
				&& !(element instanceof SequenceMessageEndPresentation);
	}

	private boolean isSnapTarget(JomtPresentation presentation) {
		return !(presentation instanceof ActivityPartitionPresentation)
				&& !(presentation instanceof FramePresentation)
				&& !(presentation instanceof BinaryRelationPresentation)
				&& !(presentation instanceof SequenceMessageEndPresentation)
				&& !(presentation instanceof CommunicationMessagePresentation)
				&& !(presentation instanceof PortPresentation)
				&& !(presentation instanceof EntryPointPresentation)
				&& !(presentation instanceof ExitPointPresentation)
				&& !(presentation instanceof PinPresentation)
				&& !(presentation instanceof SequenceDestructionPresentation);
	}

	public void collectTargets(DiagramView view, DiagramElement element) {
		this.view = view;
		// State from any earlier element is reset first, so an early return leaves guides and
		// snapping disabled.
		hasSnapTargets = false;
		snapTargets.clear();

		if (!isSnappable(element)) {
			return;
		}

		Diagram diagram = view.getDiagram();
		Bounds2 viewport = viewportRect();
		if (viewport == null) {
			return;
		}

		// Non-presentation entries are skipped; the contains check keeps an element listed twice
		// from drawing two guides.
		for (Object o : diagram.getElements()) {
			if (!(o instanceof JomtPresentation)) {
				continue;
			}
			JomtPresentation presentation = (JomtPresentation) o;
			if (isSnapTarget(presentation) && presentation != element
					&& !snapTargets.contains(presentation) && intersects(viewport, presentation)) {
				snapTargets.add(presentation);
			}
		}

		if (!snapTargets.isEmpty()) {
			hasSnapTargets = true;
		}
	}

	/**
	 * Converts the screen origin to world coordinates and divides the pixel size by the scale; for
	 * example 800 pixels wide at scale 2 gives 400 world units.
	 */
	private Bounds2 viewportRect() {
		ViewTransform transform = view.getTransform();
		double worldX = transform.toWorldCoordX(0);
		double worldY = transform.toWorldCoordY(0);
		double worldWidth = view.getViewportSize().getWidth() / transform.getScale();
		double worldHeight = view.getViewportSize().getHeight() / transform.getScale();
		Bounds2 bounds = new Bounds2();
		bounds.setRect(worldX, worldY, worldWidth, worldHeight);
		return bounds;
	}

	private boolean intersects(Bounds2 bounds, JomtPresentation presentation) {
		if (!(presentation instanceof RectPresentation) && !(presentation instanceof PolyLinePresentation)) {
			return false;
		}
		return bounds.intersects(presentation.getBounds());
	}

	/**
	 * The passed bounds may be changed: a near-equal width or height is set to the target's exact
	 * value by matchesWidth or matchesHeight.
	 */
	public void showGuides(Bounds2 bounds) {
		if (bounds == null || !hasSnapTargets) {
			return;
		}
		for (JomtPresentation presentation : snapTargets) {
			if (matchesWidth(bounds, presentation)) {
				ArrowShape guide = createGuide(bottomEdgePoints(presentation));
				layer.addShape(guide);
				horizontalGuides.add(guide);
			}
			if (matchesHeight(bounds, presentation)) {
				ArrowShape guide = createGuide(rightEdgePoints(presentation));
				layer.addShape(guide);
				verticalGuides.add(guide);
			}
		}
		// One extra guide along the passed bounds is added only when some target matched, so every
		// match shows a guide beside both the target and the bounds.
		if (!horizontalGuides.isEmpty()) {
			ArrowShape guide = createGuide(viewportBottomPoints(bounds));
			layer.addShape(guide);
			horizontalGuides.add(guide);
		}
		if (!verticalGuides.isEmpty()) {
			ArrowShape guide = createGuide(viewportRightPoints(bounds));
			layer.addShape(guide);
			verticalGuides.add(guide);
		}
	}

	public void clearGuides() {
		for (ArrowShape guide : horizontalGuides) {
			layer.removeShape(guide);
		}
		for (ArrowShape guide : verticalGuides) {
			layer.removeShape(guide);
		}
		horizontalGuides.clear();
		verticalGuides.clear();
	}

	private Point2D2[] bottomEdgePoints(JomtPresentation presentation) {
		Point2D2[] points = new Point2D2[2];
		points[0] = new Point2D2(minXOf(presentation), maxYOf(presentation) + GUIDE_OFFSET);
		points[1] = new Point2D2(maxXOf(presentation), maxYOf(presentation) + GUIDE_OFFSET);
		return points;
	}

	private Point2D2[] rightEdgePoints(JomtPresentation presentation) {
		Point2D2[] points = new Point2D2[2];
		points[0] = new Point2D2(maxXOf(presentation) + GUIDE_OFFSET, minYOf(presentation));
		points[1] = new Point2D2(maxXOf(presentation) + GUIDE_OFFSET, maxYOf(presentation));
		return points;
	}

	/**
	 * Places a guide GUIDE_OFFSET below the bounds; for bounds at y 20 with height 30 the line
	 * runs at y 60 from x to x plus width.
	 */
	private Point2D2[] viewportBottomPoints(Bounds2 bounds) {
		Point2D2[] points = new Point2D2[2];
		double left = bounds.getX();
		double right = bounds.getX() + bounds.getWidth();
		double bottom = bounds.getY() + bounds.getHeight();
		points[0] = new Point2D2(left, bottom + GUIDE_OFFSET);
		points[1] = new Point2D2(right, bottom + GUIDE_OFFSET);
		return points;
	}

	private Point2D2[] viewportRightPoints(Bounds2 bounds) {
		Point2D2[] points = new Point2D2[2];
		double right = bounds.getX() + bounds.getWidth();
		double top = bounds.getY();
		double bottom = bounds.getY() + bounds.getHeight();
		points[0] = new Point2D2(right + GUIDE_OFFSET, top);
		points[1] = new Point2D2(right + GUIDE_OFFSET, bottom);
		return points;
	}

	/**
	 * Exact equality returns at once; a difference below EPSILON, such as 100.0000000001 against
	 * 100, writes 100 into the bounds before returning true.
	 */
	private boolean matchesWidth(Bounds2 bounds, JomtPresentation presentation) {
		double width = bounds.getWidth();
		double targetWidth = widthOf(presentation);
		if (width == targetWidth) {
			return true;
		}
		if (Math.abs(width - targetWidth) < EPSILON) {
			applyWidth(bounds, targetWidth);
			return true;
		}
		return false;
	}

	private void applyWidth(Bounds2 bounds, double width) {
		bounds.setWidth(width);
	}

	private double widthOf(JomtPresentation presentation) {
		if (presentation instanceof RectPresentation) {
			return ((RectPresentation) presentation).getWidth();
		}
		if (presentation instanceof PolyLinePresentation) {
			return polyLineBounds((PolyLinePresentation) presentation).getWidth();
		}
		return 0.0;
	}

	/**
	 * Uses compareSizes for the same three-way test as matchesWidth, with the same overwrite on an
	 * approximate match.
	 */
	private boolean matchesHeight(Bounds2 bounds, JomtPresentation presentation) {
		int match = NO_MATCH;
		double height = bounds.getHeight();
		double targetHeight = heightOf(presentation);
		int result = compareSizes(height, targetHeight);
		if (result == APPROXIMATE_MATCH) {
			applyHeight(bounds, targetHeight);
		}
		return result == EXACT_MATCH || result == APPROXIMATE_MATCH;
	}

	private double heightOf(JomtPresentation presentation) {
		if (presentation instanceof RectPresentation) {
			return ((RectPresentation) presentation).getHeight();
		}
		if (presentation instanceof PolyLinePresentation) {
			return polyLineBounds((PolyLinePresentation) presentation).getHeight();
		}
		return 0.0;
	}

	private void applyHeight(Bounds2 bounds, double height) {
		bounds.setHeight(height);
	}

	/**
	 * Returns EXACT_MATCH for identical values, APPROXIMATE_MATCH when they differ by less than
	 * EPSILON, and NO_MATCH otherwise.
	 */
	private int compareSizes(double a, double b) {
		if (a == b) {
			return EXACT_MATCH;
		}
		if (Math.abs(a - b) < EPSILON) {
			return APPROXIMATE_MATCH;
		}
		return NO_MATCH;
	}

	/**
	 * Each guide gets a fixed RGB colour, width 2 and the same end decoration at both end indices
	 * 0 and 1.
	 */
	private ArrowShape createGuide(Point2D2[] points) {
		ArrowShape guide = new ArrowShape();
		guide.setColor(ColorPalette.getInstance().createRgbColor(0xff, 0x14, 0x14));
		guide.setLineStyle((byte) 0x0);
		guide.setFillStyle((byte) 0x0);
		guide.setLineWidth(2);
		guide.setEndDecoration(0, 0x10);
		guide.setEndDecoration(1, 0x10);
		guide.setPoints(points);
		return guide;
	}

	/**
	 * Removes the guides before nulling the layer, because clearGuides needs the layer to remove
	 * shapes.
	 */
	public void release() {
		clearGuides();
		snapTargets.clear();
		layer = null;
		hasSnapTargets = false;
	}

	public boolean snapsWidth(Bounds2 bounds) {
		if (bounds == null || !hasSnapTargets) {
			return false;
		}
		return findWidthSnap(bounds);
	}

	/**
	 * Starting at SNAP_TOLERANCE, each target whose delta is smaller in magnitude replaces
	 * snapDelta; with bounds width 104 and targets 100 and 102, delta goes 4 then 2.
	 */
	private boolean findWidthSnap(Bounds2 bounds) {
		boolean found = false;
		snapDelta = SNAP_TOLERANCE;
		for (JomtPresentation presentation : snapTargets) {
			double delta = 0.0;
			if (presentation instanceof RectPresentation) {
				RectPresentation rect = (RectPresentation) presentation;
				delta = bounds.getWidth() - rect.getWidth();
			} else if (presentation instanceof PolyLinePresentation) {
				PolyLinePresentation line = (PolyLinePresentation) presentation;
				delta = bounds.getWidth() - polyLineBounds(line).getWidth();
			}
			// The strict comparison keeps the first of two targets with equally close sizes.
			if (Math.abs(delta) < Math.abs(snapDelta)) {
				snapDelta = delta;
				found = true;
			}
		}
		// On false snapDelta still holds SNAP_TOLERANCE, and adjustX or adjustY would shift by
		// that amount.
		return found;
	}

	public boolean snapsHeight(Bounds2 bounds) {
		if (bounds == null || !hasSnapTargets) {
			return false;
		}
		return findHeightSnap(bounds);
	}

	/**
	 * Same closest-size search as findWidthSnap on heights; it overwrites the shared snapDelta, so
	 * adjustX and adjustY use whichever search ran last.
	 */
	private boolean findHeightSnap(Bounds2 bounds) {
		boolean found = false;
		snapDelta = SNAP_TOLERANCE;
		for (JomtPresentation presentation : snapTargets) {
			double delta = 0.0;
			double height = bounds.getHeight();
			if (presentation instanceof RectPresentation) {
				RectPresentation rect = (RectPresentation) presentation;
				delta = height - rect.getHeight();
			} else if (presentation instanceof PolyLinePresentation) {
				PolyLinePresentation line = (PolyLinePresentation) presentation;
				delta = height - polyLineBounds(line).getHeight();
			}
			if (Math.abs(delta) < Math.abs(snapDelta)) {
				snapDelta = delta;
				found = true;
			}
		}
		return found;
	}

	// Applies the last snap delta; the sign depends on which edge is being dragged
	public double adjustX(int edge, double value) {
		double unused = 0.0;
		double result;
		// Edges 0 and 1 add snapDelta and edges 2 and 3 subtract it; any other index returns value
		// unchanged. With a delta of 2, edge 2 turns 50 into 48.
		switch (edge) {
		case 0:
			result = value + snapDelta;
			break;
		case 1:
			result = value + snapDelta;
			break;
		case 2:
			result = value - snapDelta;
			break;
		case 3:
			result = value - snapDelta;
			break;
		default:
			result = value;
			break;
		}
		return result;
	}

	public double adjustY(int edge, double value) {
		double unused = 0.0;
		double result;
		// Signs differ from adjustX: edges 0 and 3 add snapDelta, edges 1 and 2 subtract it, and
		// other indices leave value as is.
		switch (edge) {
		case 0:
			result = value + snapDelta;
			break;
		case 1:
			result = value - snapDelta;
			break;
		case 2:
			result = value - snapDelta;
			break;
		case 3:
			result = value + snapDelta;
			break;
		default:
			result = value;
			break;
		}
		return result;
	}

	private double minXOf(JomtPresentation presentation) {
		return boundsOf(presentation).getMinX();
	}

	private double maxXOf(JomtPresentation presentation) {
		return boundsOf(presentation).getMaxX();
	}

	private double minYOf(JomtPresentation presentation) {
		return boundsOf(presentation).getMinY();
	}

	private double maxYOf(JomtPresentation presentation) {
		return boundsOf(presentation).getMaxY();
	}

	/**
	 * Rectangles are measured from their own x, y, width and height, polylines through
	 * polyLineBounds, and anything else falls back to getBounds.
	 */
	private Area boundsOf(JomtPresentation presentation) {
		if (presentation instanceof PolyLinePresentation) {
			return polyLineBounds((PolyLinePresentation) presentation);
		}
		if (presentation instanceof RectPresentation) {
			RectPresentation rect = (RectPresentation) presentation;
			return new Area(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
		}
		return presentation.getBounds();
	}

	/**
	 * Every polyline size used here, in size matching, snap searches and guide placement, comes
	 * from this one call.
	 */
	private Area polyLineBounds(PolyLinePresentation presentation) {
		return PresentationLabels.getBounds(presentation);
	}
}
