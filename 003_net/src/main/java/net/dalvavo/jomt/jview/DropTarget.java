package net.dalvavo.jomt.jview;

import app.ui.AdaptableNotifier;

import net.dalvavo.golf.geom2D.Bounds2D;

/**
 * Drop and drag checks against a DiagramEditor take a location and an int kind.
 */
public interface DropTarget {

    public boolean canDropAt(DiagramEditor target, Bounds2D location, int kind);

    public boolean canDragAt(DiagramEditor view, Bounds2D location, int kind);

    public DropTarget withNext(Bounds2D location, DropTarget newRoot);

    public void reset();

    public AdaptableNotifier getDragImage();

    public Bounds2D computeDropPoint(boolean snap, Bounds2D dropLocation);

    public boolean isDropEnabled();

    public boolean contains2(Bounds2D location);

}
