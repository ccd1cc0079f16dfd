package app.menu.handlers;

import java.util.Collection;

import net.dalvavo.dd.di.DIPackage;

import org.eclipse.emf.common.command.CommandWrapper;
import org.eclipse.emf.edit.command.AddCommand;
import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * Moves diagram elements onto the factory's diagram: they become its owned elements and leave
 * their old owners.
 */
public class MoveElementsCommand extends CommandWrapper {

    public MoveElementsCommand(EditingDomain domain, ReferenceCommandFactory factory, Collection<?> elements) {
        super("Move Elements", AddCommand.create(domain, factory.getDiagram(),
                DIPackage.Literals.DIAGRAM__OWNED_ELEMENTS, elements));
    }
}
