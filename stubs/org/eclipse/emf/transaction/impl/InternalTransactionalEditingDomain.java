// Stand-in for EMF Transaction (org.eclipse.emf.transaction), written from this program's callers.
package org.eclipse.emf.transaction.impl;

import java.util.Map;

import org.eclipse.emf.transaction.Transaction;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

/**
 * The side of a transactional editing domain that transactions and commands work with.
 */
public interface InternalTransactionalEditingDomain extends TransactionalEditingDomain {

	/** The recorder that records the changes made in the domain's read-write transactions. */
	TransactionChangeRecorder getChangeRecorder();

	/**
	 * Starts a transaction for the current thread, waiting until other threads' transactions are
	 * closed. A transaction started while the thread has one open is nested in it.
	 */
	Transaction startTransaction(boolean readOnly, Map<?, ?> options) throws InterruptedException;

	/** The innermost open transaction, or null. */
	InternalTransaction getActiveTransaction();
}
