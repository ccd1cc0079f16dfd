package app.ui;

import net.dalvavo.dd.dc.Point;
import net.dalvavo.dd.di.Shape;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.UnexecutableCommand;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.domain.EditingDomain;

import app.menu.handlers.ShapeLocationCommandFactory;

/**
 * Commands that place shapes made for converted elements.
 */
public final class CreateShapeCommandFactory {

    private CreateShapeCommandFactory() {
    }

    /**
     * The command that puts the new shape, made for the source, with its top-left corner at the
     * location; unexecutable for anything but a shape with bounds.
     */
    public static Command createShapeCommand(EditingDomain domain, Object source, EObject shape, Point location) {
        if (!(shape instanceof Shape)) {
            return UnexecutableCommand.INSTANCE;
        }
        return ShapeLocationCommandFactory.createSetLocationCommand(domain, source, (Shape) shape, location);
    }
}
