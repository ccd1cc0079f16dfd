// Stand-in for EMF Transaction (org.eclipse.emf.transaction), written from this program's callers.
package org.eclipse.emf.transaction;

import java.util.EventListener;

/**
 * Told when a transaction of a domain starts and when it has closed (committed or rolled back).
 */
public interface TransactionalEditingDomainListener extends EventListener {
	void transactionStarted(TransactionalEditingDomainEvent event);

	void transactionClosed(TransactionalEditingDomainEvent event);
}
