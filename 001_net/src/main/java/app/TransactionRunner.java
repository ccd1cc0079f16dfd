package app;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import org.eclipse.emf.transaction.TransactionalEditingDomain;

/**
 * Runs read-only work inside a transaction of an editing domain, so the model is not changed by
 * another thread while the work reads it.
 */
public final class TransactionRunner {

	private TransactionRunner() {
	}

	/**
	 * Runs the body exclusively in the domain and returns what it returned.
	 *
	 * @throws InterruptedException when the wait for the transaction was interrupted
	 */
	public static Object runInTransaction(TransactionalEditingDomain domain, Supplier<?> body)
			throws InterruptedException {
		Objects.requireNonNull(domain, "domain");
		Objects.requireNonNull(body, "body");
		AtomicReference<Object> result = new AtomicReference<>();
		domain.runExclusive(() -> result.set(body.get()));
		return result.get();
	}
	/**
	 * Runs the command on the domain's command stack, as one undoable change.
	 *
	 * @see app.menu.handlers.CommandExecutor#execute(org.eclipse.emf.edit.domain.EditingDomain, org.eclipse.emf.common.command.Command)
	 */
	public static void runCommand(org.eclipse.emf.edit.domain.EditingDomain domain, org.eclipse.emf.common.command.Command command)
			throws InterruptedException, org.eclipse.emf.transaction.RollbackException {
		app.menu.handlers.CommandExecutor.execute(domain, command);
	}
}
