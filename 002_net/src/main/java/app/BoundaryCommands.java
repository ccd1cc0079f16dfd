package app;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.edit.command.RemoveCommand;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;

import net.dalvavo.notation.mindmap.MMBoundaryShape;
import net.dalvavo.notation.mindmap.MMNotationPackage;
import net.dalvavo.notation.mindmap.MMTopicShape;

/**
 * Commands on the boundaries of mind maps.
 */
public final class BoundaryCommands {

	private BoundaryCommands() {
	}

	/**
	 * A command that takes the boundary off its topic and off the mind map.
	 */
	public static Command removeCommand(EditingDomain domain, MMBoundaryShape boundary) {
		CompoundCommand command = new CompoundCommand();
		MMTopicShape topic = boundary.getTopic();
		if (topic != null && topic.getBoundary() == boundary) {
			command.append(SetCommand.create(domain, topic, MMNotationPackage.Literals.MM_TOPIC_SHAPE__BOUNDARY, null));
		}
		command.append(RemoveCommand.create(domain, boundary));
		return command;
	}
}
