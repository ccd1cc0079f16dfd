/*
 * Wraps a drop event so the drop handler can ask afterwards whether dropComplete was called, and
 * so that only the first acceptDrop call reaches the underlying event.
 */
package net.dalvavo.jomt.jcontrol.mode;

import java.awt.dnd.DropTargetDropEvent;

public class TrackingDropEvent extends DropTargetDropEvent {
    private boolean dropCompleted = false;
    private boolean dropAccepted = false;

    /**
     * Rebuilds the event from the given one's context, location, drop action, source actions and
     * local-transfer flag; both tracking flags start false.
     */
    public TrackingDropEvent(DropTargetDropEvent evt) {
        super(evt.getDropTargetContext(), evt.getLocation(), evt.getDropAction(),
                evt.getSourceActions(), evt.isLocalTransfer());
    }

    /**
     * The flag is set after the superclass call, so it records that completion was reported,
     * whatever the success value.
     */
    @Override
    public void dropComplete(boolean success) {
        super.dropComplete(success);
        dropCompleted = true;
    }

    public boolean isDropCompleted() {
        return dropCompleted;
    }

    /**
     * The first call forwards to the superclass; every later call is ignored. dropAccepted is set
     * either way, so canAcceptDrop is false from then on.
     */
    @Override
    public void acceptDrop(int dropAction) {
        if (canAcceptDrop()) {
            super.acceptDrop(dropAction);
        }
        dropAccepted = true;
    }

    public boolean canAcceptDrop() {
        return !dropAccepted;
    }

    private static final long serialVersionUID = -2325305509091554881L;
}
