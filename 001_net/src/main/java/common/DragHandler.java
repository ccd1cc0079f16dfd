package common;

import java.awt.event.InputEvent;
import java.util.Set;

import org.eclipse.emf.common.command.Command;

import app.menu.handlers.BoundsResolver;
import app.menu.handlers.DiagramItem;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.notation.Vector;

/**
 * Follows one drag gesture on the diagram: it is told each new pointer position, gives the command
 * that applies the drag so far and draws its preview.
 */
public interface DragHandler {

    /**
     * Moves the drag to the location (world coordinates) over the target item (null for none),
     * with the options of the gesture (such as {@link DragOption#SNAP}).
     */
    void update(Point2D2 location, BoundsResolver resolver, DiagramItem target, Set<?> options, InputEvent event);

    /** The command applying the drag as updated last; an unexecutable one when nothing applies. */
    Command createCommand();

    /** Draws the outcome of the drag into the preview item. */
    void updatePreview(DiagramItem preview, BoundsResolver resolver);

    /** Ends the gesture and releases what the handler holds. */
    void dispose();

    /** Adds a handler that follows the same gesture for another item. */
    void addChild(DragHandler child);

    /** The items dragged and the bounds they are dragged within. */
    void setTarget(DragTarget target);

    /**
     * The offset of the drag from start to location after the constraints (such as
     * {@link GridConstraint} and {@link SnapConstraint}) are applied; null when the handler does
     * not change the raw offset.
     */
    Result resolve(Point2D2 start, Point2D2 location, Set<?> constraints);

    /** A constrained drag offset and the guide item that shows what it snapped to. */
    interface Result {

        Vector getOffset();

        /** The guide showing the snap; null when it snapped to nothing. */
        DiagramItem getHandle();
    }

    /** Makes the handler for an item; items adapt to it. */
    interface Factory {

        DragHandler create();
    }
}
