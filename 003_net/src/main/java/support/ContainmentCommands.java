package support;

import java.util.List;

import net.dalvavo.jmodel.ContainmentPresentation;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.IdentityCommand;
import org.eclipse.emf.edit.command.DeleteCommand;
import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * Commands on the containment lines drawn between an owner and what it owns.
 */
public final class ContainmentCommands {

	private ContainmentCommands() {
	}

	/**
	 * A command that deletes the containment lines, which no longer match the owners in the model,
	 * from their diagrams. With no line it does nothing.
	 */
	public static Command create(EditingDomain domain, List<ContainmentPresentation> containments) {
		if (containments == null || containments.isEmpty()) {
			return IdentityCommand.INSTANCE;
		}
		return DeleteCommand.create(domain, containments);
	}
}
