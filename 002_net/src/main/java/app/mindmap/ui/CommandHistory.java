package app.mindmap.ui;

import java.util.List;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.CompoundCommand;

/**
 * Completes commands that were assembled step by step inside an open transaction.
 */
public final class CommandHistory {

	private CommandHistory() {
	}

	/**
	 * Executes what the command holds and was not executed yet. For a compound command whose last
	 * part was appended and executed already, that is every part before the last; any other
	 * command is executed as a whole when it can be.
	 */
	public static void record(Command command) {
		if (command instanceof CompoundCommand) {
			List<Command> parts = ((CompoundCommand) command).getCommandList();
			for (int i = 0; i < parts.size() - 1; i++) {
				Command part = parts.get(i);
				if (part.canExecute()) {
					part.execute();
				}
			}
		} else if (command != null && command.canExecute()) {
			command.execute();
		}
	}
}
