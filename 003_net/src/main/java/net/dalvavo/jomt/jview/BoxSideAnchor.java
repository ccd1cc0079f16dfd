/*
 * Lets a dragged element drop onto child nodes carrying flag 1, and places a magnet of a given
 * size against one side of such a port. canEnter hit-tests the accepted children of the drag
 * image, widening each box by a margin when hosting, and computeDropPoint snaps to the centre of
 * the first accepted child. computeLocation splits the port's box into four triangles that meet at
 * its centre, lets findSide pick the one holding the mouse, and centres the magnet just outside
 * that side.
 */
package net.dalvavo.jomt.jview;

import app.ui.AdaptableNotifier;
import app.ui.ModelNode;
import ui.ActionItem;
import app.ui.ModelType;

import java.awt.Polygon;

import net.dalvavo.dd.dc.Point;
import common.Rect;

/**
 * 
 * Port anchors magnet on side center.
 * 
 */
public class BoxSideAnchor extends EditMode {

	/**
	 * Added to each side of a port's box when hosting, so a 10x10 port at (100,100) is hit
	 * anywhere in (75,75,60,60).
	 */
	private static final int HIT_MARGIN = 25;
	/**
	 * These values are also the loop indices findSide tests and returns, so they must stay 0 to 3.
	 */
	private static final int SIDE_LEFT   = 0;
	private static final int SIDE_BOTTOM = 1;
	private static final int SIDE_RIGHT  = 2;
	private static final int SIDE_TOP    = 3;
	
	public BoxSideAnchor(AdaptableNotifier dragImage) {
		super(dragImage);
	}
	
	@Override
	public boolean isDropEnabled() {
		return true;
	}
	
	@Override
	public Point computeDropPoint(boolean realtime, Point mouse) {
		// The result depends only on the order of the children: the first accepted child wins, and
		// null comes back when none is accepted.
		final ModelType dragImage = (ModelType)getDragImage();
		for(ModelType each : dragImage.getChildren()) {
			if (accepts(each)) {
				return centerOf((ModelNode) each);
			}
		}
		return null;
	}

	/**
	 * Centre in double precision, e.g. x 10 and width 25 give 22.5.
	 */
	private Point centerOf(ModelNode node) {
		return new Point(
				node.getX() + node.getWidth() / 2.0,
				node.getY() + node.getHeight() / 2.0
		);
	}

	@Override
	protected boolean canEnter(final Point mouse, final boolean host) {
		AdaptableNotifier dragImage = getDragImage();
		if (dragImage instanceof ModelType) {
			ModelType element = (ModelType) dragImage;
			// Without a host the mouse must be inside the port's exact bounds.
			int margin = host ? HIT_MARGIN : 0;
			for(ModelType each : element.getChildren()) {
				if (accepts(each)) {
					ModelNode port = (ModelNode) each;
					double x = port.getX() - margin;
					double y = port.getY() - margin;
					double w = port.getWidth() + margin * 2;
					double h = port.getHeight() + margin * 2;
					Rect r = new Rect(x, y, w, h);
					if (r.contains(mouse)) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
    @Override
	protected boolean accepts(ModelType element) {
        // Only ModelNode children pass, because callers cast accepted elements to ModelNode.
        return (element instanceof ModelNode) &&
     		element.hasFlag(1);
	}

	@Override
	protected Point computeLocation(final ModelType port, final ActionItem magnetSize, final Point mouse) {
		ModelNode parent = (ModelNode) port;
		
		double parentW = parent.getWidth();
		double parentH = parent.getHeight();
		double magnetW = magnetSize.getWidth();
		double magnetH = magnetSize.getHeight();
		
		double locationX = 0;
		double locationY = 0;
		Rect r = new Rect(parent.getX(), parent.getY(),
				parentW, parentH);
		double deltaX = 0;
		// Top placement: centred horizontally with the magnet's bottom on the port's top edge,
		// e.g. port x 100 width 80 and magnet width 20 give x 130, and port y 50 with magnet
		// height 10 gives y 40.
		deltaX = parent.getX() + (parentW / 2.0) - (magnetW / 2.0);
		double deltaY = 0;
		deltaY = parent.getY() - magnetH;
		
		// A mouse that no side triangle contains, such as one outside the port, gives -1 and so a
		// null location.
		int dir = findSide(r, mouse);
		if (SIDE_TOP == dir) {
			locationX = deltaX;
			locationY = deltaY;
		} else if (SIDE_LEFT == dir) {
			locationX = parent.getX() - magnetW;
			locationY = parent.getY() + (parentH / 2.0) - (magnetH / 2.0);
		} else if (SIDE_BOTTOM == dir) {
			locationX = parent.getX() + (parentW / 2.0) - (magnetW / 2.0);
			locationY = parent.getY() + parentH;
		} else if (SIDE_RIGHT == dir) {
			locationX = parent.getX() + parentW;
			locationY = parent.getY() + (parentH / 2.0) - (magnetH / 2.0);
		} else {
			return null;
		}
		return new Point(locationX, locationY);
	}


	/**
	 * Tests the triangle for each index 0 to 3 in order (left, bottom, right, top) and returns the
	 * first that contains the mouse, or -1 if none does.
	 */
	protected int findSide(Rect r, Point mouse) {
		
		Point[] p = cornerPoints(r);
		for (int i = 0; i < p.length; i++) {			
			Polygon poly = sidePolygon(r, i);
			if (poly.contains(mouse)) {
					return i;
			}
		}
		return -1;
	}

	/**
	 * Builds a triangle from the box's centre to the two corners of the given side. Coordinates
	 * are truncated to int, but the far edges are rounded up with ceil, so a box (10.5, 0, 20, 10)
	 * gives the top triangle (20,5), (10,0), (31,0).
	 */
	private Polygon sidePolygon(Rect r2, int i) {
		Polygon poly = new Polygon();
		Rect r = new Rect(r2.x, r2.y, r2.width, r2.height);
		poly.addPoint(
			(int) r.getCenterX(),
			(int) r.getCenterY());
		if (i == SIDE_TOP) {
			poly.addPoint((int) r.getX(), (int) r.getY());
			poly.addPoint((int) Math.ceil(r.getMaxX()), (int) r.getY());
		} else if (i == SIDE_LEFT) {
			poly.addPoint((int) r.getX(), (int) r.getY());
			poly.addPoint((int) r.getX(), (int) Math.ceil(r.getMaxY()));
		} else if (i == SIDE_BOTTOM) {
			poly.addPoint((int) r.getX(), (int) Math.ceil(r.getMaxY()));
			poly.addPoint((int) Math.ceil(r.getMaxX()), (int) Math.ceil(r.getMaxY()));
		} else if (i == SIDE_RIGHT) {
			poly.addPoint((int) Math.ceil(r.getMaxX()), (int) r.getY());
			poly.addPoint((int) Math.ceil(r.getMaxX()), (int) Math.ceil(r.getMaxY()));
		}
		return poly;
	}

	/**
	 * Corners are listed as (x,y), (x,y+h), (x+w,y+h), (x+w,y), so the array length is four, one
	 * per side index.
	 */
	private Point[] cornerPoints(Rect r) {
		Point a0 = new Point(r.x, r.y);
		Point a1 = new Point(r.x, r.y + r.height);
		Point a2 = new Point(r.x + r.width, r.y + r.height);
		Point a3 = new Point(r.x + r.width, r.y);
		Point[] p = new Point[] {a0, a1, a2, a3};
		return p;
	}

}
