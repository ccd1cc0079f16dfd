// Stand-in for EMF Transaction (org.eclipse.emf.transaction), written from this program's callers.
package org.eclipse.emf.transaction;

import java.util.Map;

import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.transaction.impl.TransactionalEditingDomainImpl;

/**
 * An editing domain whose model changes happen inside transactions: read-write transactions
 * (commands executed on its command stack) and read-only ones ({@link #runExclusive(Runnable)}).
 * Only one thread at a time holds the domain's transactions.
 */
public interface TransactionalEditingDomain extends EditingDomain {

	/**
	 * Runs the given code in a read-only transaction, once other threads' transactions are done.
	 */
	void runExclusive(Runnable read) throws InterruptedException;

	/** Detaches the domain from its resource set; it can no longer be used. */
	void dispose();

	/** Creates editing domains. */
	interface Factory {
		Factory INSTANCE = new TransactionalEditingDomainImpl.FactoryImpl();

		/** A new domain on a new resource set. */
		TransactionalEditingDomain createEditingDomain();

		/** A new domain on the given resource set. */
		TransactionalEditingDomain createEditingDomain(ResourceSet rset);
	}

	/** Lets listeners follow the transactions of a domain. */
	interface Lifecycle {
		void addTransactionalEditingDomainListener(TransactionalEditingDomainListener listener);

		void removeTransactionalEditingDomainListener(TransactionalEditingDomainListener listener);
	}

	/** Options that every transaction of the domain starts with, unless it is given its own. */
	interface DefaultOptions {
		Map<?, ?> getDefaultTransactionOptions();

		void setDefaultTransactionOptions(Map<?, ?> options);
	}
}
