package app.menu.handlers;

import java.awt.event.InputEvent;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.common.command.Command;

import common.MoveSelection;
import net.dalvavo.golf.geom2D.Point2D2;

/**
 * The move of one item while space is made or taken on a diagram: the item follows the moved
 * guide.
 */
public interface MovableItem {

    /** The item moved. */
    ItemProvider getItem();

    /** The items that move with it, the item first. */
    List<ItemProvider> getProviders();

    /** Whether the item can move together with the rest of the selection. */
    boolean canMoveWith(MoveSelection selection);

    /**
     * Moves the item so the gesture's start point lands on the location, over the target item
     * (null for none), with the options of the gesture.
     */
    void applyMove(Point2D2 location, BoundsResolver resolver, DiagramItem target, Set<?> options, InputEvent event);

    /** The command applying the move as it stands. */
    Command createCommand();

    /** Draws the moved item into the preview item. */
    void applyTo(DiagramItem preview, BoundsResolver resolver);

    void dispose();
}
