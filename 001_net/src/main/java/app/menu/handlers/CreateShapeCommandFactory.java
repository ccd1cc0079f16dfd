package app.menu.handlers;

import java.util.Collections;

import net.dalvavo.dd.dc.Point;
import net.dalvavo.dd.di.DIPackage;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.dd.di.Shape;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.edit.command.CommandParameter;
import org.eclipse.emf.edit.command.CreateChildCommand;
import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * The command that puts a new shape on a diagram: first among the children of its parent, and at
 * the location when one is given.
 */
public final class CreateShapeCommandFactory {

    private CreateShapeCommandFactory() {
    }

    /**
     * @param value the model element the shape shows, handed to the location command; may be null
     * @param location where the shape goes; null keeps its own bounds
     */
    public static Command create(EditingDomain domain, Object value, DiagramElement parent, Shape shape,
            Point location) {
        CompoundCommand compound = new CompoundCommand();
        compound.append(CreateChildCommand.create(domain, parent,
                new CommandParameter(parent, DIPackage.Literals.DIAGRAM_ELEMENT__CHILDREN, shape, 0),
                Collections.singleton(parent)));
        if (location != null) {
            compound.append(ShapeLocationCommandFactory.createSetLocationCommand(domain, value, shape, location));
        }
        return compound;
    }
}
