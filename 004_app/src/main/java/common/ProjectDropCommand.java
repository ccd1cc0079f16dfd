package common;

import java.util.Collection;

import org.eclipse.emf.edit.command.DragAndDropCommand;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * Moves or copies model elements dropped on a node of the project tree. The node may hold a
 * wrapper of the element it shows; the command works on the element itself.
 */
public class ProjectDropCommand extends DragAndDropCommand {

	public ProjectDropCommand(EditingDomain domain, Object owner, float location, int operations, int operation,
			Collection<?> collection) {
		super(domain, AdapterFactoryEditingDomain.unwrap(owner), location, operations, operation, collection);
	}

	@Override
	public boolean validate(Object owner, float location, int operations, int operation, Collection<?> collection) {
		return super.validate(AdapterFactoryEditingDomain.unwrap(owner), location, operations, operation, collection);
	}
}
