/*
 * Places an attachment on one of the four sides of a node while it is dragged. canEnter tests the
 * pointer against each accepted child of the drag image, optionally grown by a margin.
 * computeDropPoint snaps to that node's center or its nearest edge, and computeLocation centers
 * the attachment just outside the side whose triangle holds the point. sideAt, createSidePolygon
 * and computeLocation share the numbering of the SIDE constants. isNearEdge separately tests
 * whether a point lies on an end segment of an edge attached to the dragged shape.
 */
package net.dalvavo.jomt.jview;

import app.ui.AdaptableNotifier;
import ui.ActionItem;
import app.ui.ElementMapper;
import app.ui.ModelType;
import common.NodeNotifier;
import common.NodeView;

import java.awt.Polygon;
import java.util.List;

import net.dalvavo.dd.dc.Point;
import net.dalvavo.dd.di.Edge;
import net.dalvavo.golf.geom2D.GeomLine;
import net.dalvavo.golf.geom2D.GeomPoint;
import net.dalvavo.golf.geom2D.GeomRect;
import net.dalvavo.dd.di.Shape;

import org.eclipse.emf.common.notify.Notifier;

public class NodeAnchorLocator extends EditMode {

    /**
     * Pixels added on every side of a node when canEnter is asked to grow it.
     */
    private static final int ATTACH_MARGIN = 25;

    /**
     * Side indices returned by sideAt; they match the branches in createSidePolygon.
     */
    public final static int SIDE_LEFT = 0;
    public final static int SIDE_BOTTOM = 1;
    public final static int SIDE_RIGHT = 2;
    public final static int SIDE_TOP = 3;

    public NodeAnchorLocator(AdaptableNotifier target) {
        super(target);
    }

    @Override
    public Point computeDropPoint(boolean useCenter, Point mouse) {
        GeomPoint pt = new GeomPoint(mouse);
        // Only the first accepted child is used; with no accepted child the result is null.
        for (ModelType mt : (List<ModelType>) (List) ((ModelType) getDragImage()).getChildren()) {
            if (accepts(mt)) {
                GeomRect bounds = toRect((NodeView) mt);
                if (useCenter) {
                    return new Point(bounds.getCenterX(), bounds.getCenterY());
                } else {
                    return new Point(clampToRect(bounds, pt));
                }
            }
        }
        return null;
    }

    private GeomPoint clampToRect(GeomRect bounds, GeomPoint pt) {
        double x = pt.getX();
        double y = pt.getY();
        // If the point's y lies within the node's vertical span, x is clamped to the left or right
        // edge. Otherwise, if x lies within the horizontal span, y is clamped to the top or bottom
        // edge. A point beside a corner matches neither test and is returned unchanged. Example:
        // node (0, 0, 100, 50) and point (150, 20) give (100, 20).
        if (bounds.contains(bounds.getCenterX(), y)) {
            if (x < bounds.getX()) x = bounds.x;
            else if (x > bounds.getMaxX()) x = bounds.x + bounds.width;
        } else if (bounds.contains(x, bounds.getCenterY())) {
            if (y < bounds.getY()) y = bounds.y;
            else if (y > bounds.getMaxY()) y = bounds.y + bounds.height;
        }
        return new GeomPoint(x, y);
    }

    protected GeomRect toRect(NodeView node) {
        double x = node.getX();
        double y = node.getY();
        double width = node.getWidth();
        double height = node.getHeight();
        return new GeomRect(x, y, width, height);
    }

    @Override
    public boolean isDropEnabled() {
        return true;
    }

    public boolean isNearEdge(GeomPoint p) {
        AdaptableNotifier target = getDragImage();
        if (!(target instanceof NodeNotifier)) return false;
        Notifier notifier = target.getNotifier();
        if (!(notifier instanceof Shape)) return false;
        Shape shape = (Shape) notifier;
        // A point within this distance of the attached end of an edge counts as near.
        final double EPSILON = 10.0;

        for (Edge in : (Iterable<Edge>) (Iterable) ElementMapper.getIncomingEdges(shape)) {
            // last segment of an incoming edge
            Point ep = in.getWaypoints().get(in.getWaypoints().size() - 1);
            Point np = in.getWaypoints().get(in.getWaypoints().size() - 2);
            if (p.distance(ep.getX(), ep.getY()) <= EPSILON) {
                return true;
            }

            GeomLine s = new GeomLine(ep.getX(), ep.getY(), np.getX(), np.getY());
            if (isNearSegment(s, p)) {
                return true;
            }
        }
        for (Edge out : (Iterable<Edge>) (Iterable) ElementMapper.getOutgoingEdges(shape)) {
            // first segment of an outgoing edge
            Point ep = out.getWaypoints().get(0);
            Point np = out.getWaypoints().get(1);
            if (p.distance(ep.getX(), ep.getY()) <= EPSILON) {
                return true;
            }

            GeomLine s = new GeomLine(ep.getX(), ep.getY(), np.getX(), np.getY());
            if (isNearSegment(s, p)) {
                return true;
            }
        }
        return false;
    }

    private boolean isNearSegment(GeomLine s, GeomPoint p) {
        final double THRESHOLD = 1.0;

        // A point within one unit of the segment, its ends included, counts as on it.
        if (s.ptSegDist(p.getX(), p.getY()) <= THRESHOLD) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean canEnter(Point mouse, boolean useGrowing) {
        GeomPoint p = new GeomPoint(mouse);
        AdaptableNotifier target = getDragImage();
        if (target instanceof ModelType) {
            // Example: with growing, node (100, 100, 50, 40) is tested as (75, 75, 100, 90), so a
            // pointer up to 25 outside any side still enters.
            int growing = useGrowing ? ATTACH_MARGIN : 0;
            for (ModelType mt : (List<ModelType>) (List) ((ModelType) target).getChildren()) {
                if (!accepts(mt)) {
                    continue;
                }
                NodeView node = (NodeView) mt;
                double minX = node.getX() - growing;
                double minY = node.getY() - growing;
                double width = node.getWidth() + (growing * 2);
                double height = node.getHeight() + (growing * 2);
                GeomRect bounds = new GeomRect(minX, minY, width, height);
                if (bounds.contains(p)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected boolean accepts(ModelType mt) {
        // Only NodeView children with flag 1 set and flag 1073741824 clear pass; computeDropPoint
        // and canEnter filter children through this test.
        return ((mt instanceof NodeView) && (mt.hasFlag(1) && !(mt.hasFlag(1073741824))));
    }

    @Override
    protected Point computeLocation(ModelType target, ActionItem attachment, Point p) {
        NodeView node = (NodeView) target;
        double width = node.getWidth();
        double height = node.getHeight();
        double itWidth = attachment.getWidth();
        double itHeight = attachment.getHeight();
        double x = 0;
        double y = 0;

        GeomRect nodeRect = new GeomRect(node.getX(), node.getY(), width, height);

        double cX = node.getX() + (width / 2);
        double cY = node.getY() + (height / 2);

        // These defaults equal the top placement, and each branch below overwrites them or returns
        // null.
        x = cX - (itWidth / 2);
        y = node.getY() - itHeight;

        // Example: node (0, 0, 100, 60), an attachment of 20 by 10 and p at (50, 5) in the top
        // triangle give (40, -10). A p outside the node falls in no triangle and yields null.
        int side = sideAt(nodeRect, new GeomPoint(p));
        if (SIDE_TOP == side) {
            // centered above the node
            x = cX - (itWidth / 2);
            y = node.getY() - itHeight;

        } else if (SIDE_LEFT == side) {
            // centered left of the node
            x = node.getX() - itWidth;
            y = cY - (itHeight / 2);

        } else if (SIDE_BOTTOM == side) {
            // centered below the node
            x = cX - (itWidth / 2);
            y = node.getY() + height;

        } else if (SIDE_RIGHT == side) {
            // centered right of the node
            x = node.getX() + width;
            y = cY - (itHeight / 2);

        } else {
            return null;
        }

        return new Point(x, y);
    }

    // returns side index
    protected int sideAt(GeomRect nodeRect, GeomPoint p) {
        // Only the length of the corner array is used, so the loop tries sides 0 to 3 in order;
        // where triangles share a border, the lower index is tried first.
        GeomPoint[] corners = cornerPoints(nodeRect);
        for (int i = 0; i < corners.length; i++)
            if (createSidePolygon(nodeRect, i).contains(p)) {
                return i;
            }
        return -1;
    }

    // triangle from the center to the two corners of the given side
    private Polygon createSidePolygon(GeomRect sourceRect, int side) {

        Polygon poly = new Polygon();
        GeomRect shrinked = new GeomRect(
                sourceRect.x,
                sourceRect.y,
                sourceRect.width,
                sourceRect.height);
        // Vertices are truncated to int and the far edges are rounded up, so the triangles cover
        // the node's full extent at integer precision. A side outside 0 to 3 leaves only the
        // center point, which contains nothing.
        poly.addPoint((int) shrinked.getCenterX(), (int) shrinked.getCenterY());

        if (side == 3) { // top
            poly.addPoint((int) shrinked.getX(), (int) shrinked.getY());
            poly.addPoint((int) Math.ceil(shrinked.getMaxX()), (int) shrinked
                    .getY());

        } else if (side == 0) { // left
            poly.addPoint((int) shrinked.getX(), (int) shrinked.getY());
            poly.addPoint((int) shrinked.getX(), (int) Math.ceil(shrinked
                    .getMaxY()));

        } else if (side == 1) { // bottom
            poly.addPoint((int) shrinked.getX(), (int) shrinked.getMaxY());
            poly.addPoint((int) Math.ceil(shrinked.getMaxX()), (int) Math
                    .ceil(shrinked.getMaxY()));

        } else if (side == 2) { // right
            poly.addPoint((int) Math.ceil(shrinked.getMaxX()), (int) shrinked
                    .getY());
            poly.addPoint((int) Math.ceil(shrinked.getMaxX()), (int) Math
                    .ceil(shrinked.getMaxY()));
        }

        return poly;
    }

    // returns array with the four corners of the rectangle
    private GeomPoint[] cornerPoints(GeomRect rect) {
        // Corner order is top-left, bottom-left, bottom-right, top-right.
        GeomPoint[] result = new GeomPoint[4];
        result[0] = new GeomPoint(rect.x, rect.y);
        result[1] = new GeomPoint(rect.x, rect.y + rect.height);
        result[2] = new GeomPoint(rect.x + rect.width, rect.y + rect.height);
        result[3] = new GeomPoint(rect.x + rect.width, rect.y);
        return result;
    }

    @Override
    protected void placeItem(ActionItem attachment, ModelType target, Point p) {
        super.placeItem(attachment, target, p);

        // set depth to get in front of target
        if (toRect((NodeView) target).contains(p)) {
            int depth = target.getDepth() - 2;
            attachment.setDepth(depth);
        }
    }
}
