// Stand-in for EMF Transaction (org.eclipse.emf.transaction), written from this program's callers.
package org.eclipse.emf.transaction.impl;

import java.util.Collections;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.emf.common.command.BasicCommandStack;
import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.RollbackException;
import org.eclipse.emf.transaction.Transaction;

/**
 * The command stack of a transactional editing domain: every command is executed, undone and
 * redone inside a read-write transaction. A command whose transaction is rolled back leaves the
 * model as it was and is not put on the stack; nor is one executed while the thread holds a
 * transaction, whose step (the command running it) its changes are part of.
 */
public class TransactionalCommandStackImpl extends BasicCommandStack {
	private static final Logger LOGGER = Logger.getLogger(TransactionalCommandStackImpl.class.getName());

	private InternalTransactionalEditingDomain domain;

	/** Whether the last command executed in a top-level transaction changed nothing. */
	private boolean unchanged;

	/** Whether the last command executed ran in a transaction nested in one the thread held. */
	private boolean nested;

	public TransactionalCommandStackImpl() {
	}

	void setEditingDomain(InternalTransactionalEditingDomain domain) {
		this.domain = domain;
	}

	@Override
	public void execute(Command command) {
		if (command == null || !command.canExecute()) {
			if (command != null) {
				command.dispose();
			}
			return;
		}
		// a recording command that recorded nothing in a transaction of its own is no step to undo
		if (runInTransaction(command::execute, false) && (nested || !(unchanged && command instanceof RecordingCommand))) {
			if (nested) {
				// part of the step of the command that runs it
				return;
			}
			// Drop the commands that could have been redone, then push this one.
			for (Iterator<Command> commands = commandList.listIterator(top + 1); commands.hasNext(); commands.remove()) {
				commands.next().dispose();
			}
			commandList.add(command);
			++top;
			mostRecentCommand = command;
			if (saveIndex >= top) {
				saveIndex = -2;
			}
			notifyListeners();
		} else {
			command.dispose();
		}
	}

	@Override
	public void undo() {
		if (canUndo()) {
			Command command = commandList.get(top);
			if (runInTransaction(command::undo, true)) {
				--top;
				mostRecentCommand = command;
			} else {
				// the stack can no longer be trusted
				flush();
			}
			notifyListeners();
		}
	}

	@Override
	public void redo() {
		if (canRedo()) {
			Command command = commandList.get(top + 1);
			if (runInTransaction(command::redo, true)) {
				++top;
				mostRecentCommand = command;
			} else {
				flush();
			}
			notifyListeners();
		}
	}

	/** Runs the work in a read-write transaction; false if it failed and was rolled back. */
	private boolean runInTransaction(Runnable work, boolean undoRedo) {
		Transaction transaction;
		try {
			transaction = domain.startTransaction(false, undoRedo
					? Collections.singletonMap(TransactionImpl.OPTION_NO_VALIDATION, Boolean.TRUE)
					: null);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			handleError(e);
			return false;
		}
		try {
			work.run();
		} catch (RuntimeException e) {
			if (transaction.isActive()) {
				transaction.rollback();
			}
			handleError(e);
			return false;
		}
		try {
			transaction.commit();
			nested = transaction.getParent() != null;
			unchanged = !undoRedo && !nested && transaction.getChangeDescription() == null;
			return true;
		} catch (RollbackException e) {
			handleError(e);
			return false;
		}
	}

	@Override
	protected void handleError(Exception exception) {
		LOGGER.log(Level.WARNING, "Command failed: " + exception.getMessage(), exception);
	}
}
