package app;

import java.util.List;

import net.dalvavo.dd.dc.Point;
import net.dalvavo.notation.NotationFactory;
import net.dalvavo.notation.mindmap.MMLinkEdge;

/**
 * Sets the geometry of mind map links: the points their line passes through, and where their
 * ends are attached to their topics.
 */
public final class EdgeUtil {

	private EdgeUtil() {
	}

	/** Makes the point the first one of the link's line, the one at its start topic. */
	public static void setStart(MMLinkEdge edge, Point point) {
		List<Point> points = edge.getWaypoints();
		if (points.isEmpty()) {
			points.add(point);
		} else {
			points.set(0, point);
		}
	}

	/** Makes the point the last one of the link's line, the one at its end topic. */
	public static void setEnd(MMLinkEdge edge, Point point) {
		List<Point> points = edge.getWaypoints();
		if (points.size() < 2) {
			points.add(point);
		} else {
			points.set(points.size() - 1, point);
		}
	}

	/**
	 * Attaches an end of the link at a point given as ratios of its topic's size: index 0 is the
	 * start, 1 the end.
	 *
	 * @throws IllegalArgumentException for any other index
	 */
	public static void setPoint(MMLinkEdge edge, int index, Point ratios) {
		if (index == 0) {
			edge.setSourceAnchor(NotationFactory.eINSTANCE.createRatioAnchor(ratios.getX(), ratios.getY()));
		} else if (index == 1) {
			edge.setTargetAnchor(NotationFactory.eINSTANCE.createRatioAnchor(ratios.getX(), ratios.getY()));
		} else {
			throw new IllegalArgumentException("A link has two ends, not " + index);
		}
	}
}
