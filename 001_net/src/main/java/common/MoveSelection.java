package common;

import java.awt.event.InputEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.common.command.UnexecutableCommand;

import app.menu.handlers.BoundsResolver;
import app.menu.handlers.DiagramItem;
import app.menu.handlers.ItemProvider;
import app.menu.handlers.MovableItem;
import net.dalvavo.golf.geom2D.Point2D2;

/**
 * The moves of the items of one move gesture, in the order they were added; each step of the
 * gesture is passed to every move.
 */
public class MoveSelection extends ArrayList<MoveItem> {

    private static final long serialVersionUID = 1L;

    /** The items moved by all the moves, each once, in order. */
    public List<ItemProvider> getProviders() {
        List<ItemProvider> result = new ArrayList<>();
        for (MoveItem item : this) {
            for (ItemProvider p : item.getProviders()) {
                if (!result.contains(p)) {
                    result.add(p);
                }
            }
        }
        return result;
    }

    public void moveTo(final Point2D2 location, final BoundsResolver resolver, final DiagramItem target,
            final Set<?> options, final InputEvent event) {
        for (MoveItem item : this) {
            item.applyMove(location, resolver, target, options, event);
        }
    }

    /**
     * One command of the moves' commands; unexecutable when there is no move or one of them
     * cannot execute.
     */
    public Command createCommand() {
        if (isEmpty()) {
            return UnexecutableCommand.INSTANCE;
        }
        CompoundCommand command = new CompoundCommand();
        for (MoveItem item : this) {
            Command c = item.createCommand();
            if (c == null) {
                return UnexecutableCommand.INSTANCE;
            }
            command.append(c);
        }
        return command.unwrap();
    }

    /** Draws every move into the preview item. */
    public void applyTo(final DiagramItem preview, final BoundsResolver resolver) {
        for (MoveItem item : this) {
            item.applyTo(preview, resolver);
        }
    }

    /** Disposes the moves and empties the selection. */
    public void dispose() {
        for (MoveItem item : this) {
            item.dispose();
        }
        clear();
    }

    /**
     * Adds the move of an item that makes space; one that is not a {@link MoveItem} is added as
     * one, which stays with the selection as long as it can move with it.
     */
    public boolean add(final MovableItem item) {
        if (item instanceof MoveItem) {
            return add((MoveItem) item);
        }
        return item != null && add(new MovableMove(item));
    }

    /** A move of a movable item; equal to another for the same movable. */
    private static final class MovableMove implements MoveItem {

        private final MovableItem movable;

        MovableMove(final MovableItem movable) {
            this.movable = movable;
        }

        @Override
        public ItemProvider getItem() {
            return movable.getItem();
        }

        @Override
        public List<ItemProvider> getProviders() {
            return movable.getProviders();
        }

        @Override
        public boolean canMoveWith(final MoveSelection selection) {
            return movable.canMoveWith(selection);
        }

        @Override
        public boolean isAttachedTo(final MoveSelection selection) {
            return movable.canMoveWith(selection);
        }

        @Override
        public void applyMove(final Point2D2 location, final BoundsResolver resolver, final DiagramItem target,
                final Set<?> options, final InputEvent event) {
            movable.applyMove(location, resolver, target, options, event);
        }

        @Override
        public Command createCommand() {
            return movable.createCommand();
        }

        @Override
        public void applyTo(final DiagramItem preview, final BoundsResolver resolver) {
            movable.applyTo(preview, resolver);
        }

        @Override
        public void dispose() {
            movable.dispose();
        }

        @Override
        public boolean equals(final Object obj) {
            return obj instanceof MovableMove && ((MovableMove) obj).movable.equals(movable);
        }

        @Override
        public int hashCode() {
            return movable.hashCode();
        }
    }
}
