// Stand-in for EMF Transaction (org.eclipse.emf.transaction), written from this program's callers.
package org.eclipse.emf.transaction;

import java.util.EventObject;

/**
 * A transaction of a domain has started or closed.
 */
public class TransactionalEditingDomainEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	public static final int TRANSACTION_STARTED = 1;

	public static final int TRANSACTION_CLOSED = 2;

	private final int eventType;

	private final transient Transaction transaction;

	public TransactionalEditingDomainEvent(TransactionalEditingDomain source, int eventType, Transaction transaction) {
		super(source);
		this.eventType = eventType;
		this.transaction = transaction;
	}

	@Override
	public TransactionalEditingDomain getSource() {
		return (TransactionalEditingDomain) super.getSource();
	}

	/** {@link #TRANSACTION_STARTED} or {@link #TRANSACTION_CLOSED}. */
	public int getEventType() {
		return eventType;
	}

	public Transaction getTransaction() {
		return transaction;
	}
}
