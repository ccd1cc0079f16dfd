// Stand-in for EMF Transaction (org.eclipse.emf.transaction), written from this program's callers.
package org.eclipse.emf.transaction;

import java.util.Map;

import org.eclipse.core.runtime.IStatus;

/**
 * A unit of work on a {@link TransactionalEditingDomain}. A read-write transaction records the
 * changes made in it, so that a rollback undoes them; committing the outermost one validates them.
 */
public interface Transaction {

	TransactionalEditingDomain getEditingDomain();

	/** The enclosing transaction, or null for a top-level one. */
	Transaction getParent();

	boolean isReadOnly();

	/** The options the transaction runs with (the domain's defaults merged with its own). */
	Map<?, ?> getOptions();

	/** True until the transaction is committed or rolled back. */
	boolean isActive();

	/**
	 * The outcome: OK while nothing went wrong, the validation problems found on commit, or a
	 * CANCEL/ERROR status after a rollback.
	 */
	IStatus getStatus();

	/**
	 * Closes the transaction, keeping its changes. A top-level read-write transaction is validated
	 * first; if validation finds errors the changes are undone and a RollbackException is thrown.
	 */
	void commit() throws RollbackException;

	/** Closes the transaction and undoes its changes. */
	void rollback();

	/**
	 * The changes the transaction made, once a top-level read-write transaction is committed;
	 * null while it is open, for a nested or read-only one, or when it changed nothing.
	 */
	org.eclipse.emf.ecore.change.ChangeDescription getChangeDescription();
}
