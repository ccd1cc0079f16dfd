/*
 * Declares what a drop target answers for a diagram editor: whether dragging or dropping is
 * allowed at a point for a kind, where a drop lands, and the drag image.
 */
package net.dalvavo.jomt.jview;

import app.ui.AdaptableNotifier;

import net.dalvavo.dd.dc.Point;

public interface DropTarget {

    public boolean canDropAt(DiagramEditor target, Point location, int kind);

    public boolean canDragAt(DiagramEditor view, Point location, int kind);

    public DropTarget withNext(Point location, DropTarget newRoot);

    public void reset();

    public AdaptableNotifier getDragImage();

    public Point computeDropPoint(boolean snap, Point dropLocation);

    public boolean isDropEnabled();

    public boolean contains2(Point location);

}
