package app;

import app.menu.handlers.CommandExecutor;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.transaction.RollbackException;

/**
 * Puts EMF commands on the undo history: a command is run on the command stack of the domain
 * it was made for, so it can be undone, or run directly when it names no domain.
 */
public final class UndoStack {

	private UndoStack() {
	}

	/**
	 * Runs the command so that it joins the undo history.
	 */
	public static void push(Command command) {
		CommandExecutor.execute(command);
	}
}
