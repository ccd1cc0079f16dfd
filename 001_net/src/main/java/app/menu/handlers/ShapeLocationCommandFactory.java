package app.menu.handlers;

import java.awt.geom.Point2D;

import net.dalvavo.dd.dc.Bounds;
import net.dalvavo.dd.di.Shape;

import org.eclipse.emf.common.command.AbstractCommand;
import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.UnexecutableCommand;
import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * Creates the commands that move shapes.
 */
public final class ShapeLocationCommandFactory {

    private ShapeLocationCommandFactory() {
    }

    /**
     * The command that puts the shape's top-left corner at the location, keeping its size.
     * Unexecutable for a shape without bounds. The domain and owner are not needed: the bounds are
     * a value of the shape.
     */
    public static Command createSetLocationCommand(EditingDomain domain, Object owner, Shape shape, Point2D location) {
        if (shape == null || shape.getBounds() == null || location == null) {
            return UnexecutableCommand.INSTANCE;
        }
        return new AbstractCommand("Set Location") {
            private Bounds oldBounds;

            @Override
            protected boolean prepare() {
                return true;
            }

            @Override
            public void execute() {
                oldBounds = shape.getBounds();
                redo();
            }

            @Override
            public void undo() {
                shape.setBounds(oldBounds);
            }

            @Override
            public void redo() {
                shape.setBounds(new Bounds(location.getX(), location.getY(), oldBounds.getWidth(),
                        oldBounds.getHeight()));
            }
        };
    }
}
