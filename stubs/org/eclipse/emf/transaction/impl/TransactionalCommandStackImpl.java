// Stand-in for EMF Transaction (org.eclipse.emf.transaction), written from this program's callers.
package org.eclipse.emf.transaction.impl;

import java.util.Collections;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.emf.common.command.AbortExecutionException;
import org.eclipse.emf.common.command.BasicCommandStack;
import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.transaction.RollbackException;
import org.eclipse.emf.transaction.Transaction;

/**
 * The command stack of a transactional editing domain: every command is executed, undone and
 * redone inside a read-write transaction. A command whose transaction is rolled back leaves the
 * model as it was and is not put on the stack, nor is one that aborts its execution
 * (AbortExecutionException); its transaction is committed.
 */
public class TransactionalCommandStackImpl extends BasicCommandStack {
	private static final Logger LOGGER = Logger.getLogger(TransactionalCommandStackImpl.class.getName());

	private InternalTransactionalEditingDomain domain;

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
		if (runInTransaction(command::execute, false)) {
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

	/** Runs the work in a read-write transaction; false if it was aborted, or failed and was rolled back. */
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
		boolean aborted = false;
		try {
			work.run();
		} catch (AbortExecutionException e) {
			aborted = true;
		} catch (RuntimeException e) {
			if (transaction.isActive()) {
				transaction.rollback();
			}
			handleError(e);
			return false;
		}
		try {
			transaction.commit();
			return !aborted;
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
