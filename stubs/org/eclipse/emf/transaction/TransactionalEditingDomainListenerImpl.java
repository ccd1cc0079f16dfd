// Stand-in for EMF Transaction (org.eclipse.emf.transaction), written from this program's callers.
package org.eclipse.emf.transaction;

/**
 * A listener that ignores every event; subclasses override what they need.
 */
public class TransactionalEditingDomainListenerImpl implements TransactionalEditingDomainListener {

	public TransactionalEditingDomainListenerImpl() {
	}

	@Override
	public void transactionStarted(TransactionalEditingDomainEvent event) {
		// nothing by default
	}

	@Override
	public void transactionClosed(TransactionalEditingDomainEvent event) {
		// nothing by default
	}
}
