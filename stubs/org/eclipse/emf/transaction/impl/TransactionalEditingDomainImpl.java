// Stand-in for EMF Transaction (org.eclipse.emf.transaction), written from this program's callers.
package org.eclipse.emf.transaction.impl;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.IEditingDomainProvider;
import org.eclipse.emf.edit.provider.ComposedAdapterFactory;
import org.eclipse.emf.transaction.RollbackException;
import org.eclipse.emf.transaction.Transaction;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.TransactionalEditingDomainEvent;
import org.eclipse.emf.transaction.TransactionalEditingDomainListener;

/**
 * The transactional editing domain. Transactions are exclusive: while one thread has a transaction
 * open, other threads wait to start theirs.
 */
public class TransactionalEditingDomainImpl extends AdapterFactoryEditingDomain
		implements InternalTransactionalEditingDomain, TransactionalEditingDomain.Lifecycle,
		TransactionalEditingDomain.DefaultOptions {

	/** Creates domains with an adapter factory over the registered item providers. */
	public static class FactoryImpl implements TransactionalEditingDomain.Factory {
		@Override
		public TransactionalEditingDomain createEditingDomain() {
			return createEditingDomain(new ResourceSetImpl());
		}

		@Override
		public TransactionalEditingDomain createEditingDomain(ResourceSet rset) {
			return new TransactionalEditingDomainImpl(
					new ComposedAdapterFactory(ComposedAdapterFactory.Descriptor.Registry.INSTANCE), rset);
		}
	}

	private static final Logger LOGGER = Logger.getLogger(TransactionalEditingDomainImpl.class.getName());

	private final TransactionChangeRecorder recorder;

	private final List<TransactionalEditingDomainListener> listeners = new CopyOnWriteArrayList<>();

	private Map<?, ?> defaultOptions = Collections.emptyMap();

	private TransactionImpl activeTransaction;

	private Thread owner;

	private int holds;

	private boolean disposed;

	public TransactionalEditingDomainImpl(AdapterFactory adapterFactory, ResourceSet resourceSet) {
		super(adapterFactory, new TransactionalCommandStackImpl(), resourceSet);
		((TransactionalCommandStackImpl) commandStack).setEditingDomain(this);
		// Lets the resource set, its resources and their contents find this domain.
		resourceSet.eAdapters().add(new AdapterFactoryEditingDomain.EditingDomainProvider(this));
		recorder = new TransactionChangeRecorder(this, resourceSet);
	}

	@Override
	public TransactionChangeRecorder getChangeRecorder() {
		return recorder;
	}

	@Override
	public Transaction startTransaction(boolean readOnly, Map<?, ?> options) throws InterruptedException {
		if (disposed) {
			throw new IllegalStateException("The editing domain is disposed");
		}
		acquire();
		TransactionImpl parent = activeTransaction;
		if (parent != null && parent.isReadOnly() && !readOnly) {
			release();
			throw new IllegalStateException("Cannot start a read-write transaction inside a read-only one");
		}
		Map<Object, Object> merged = new HashMap<>();
		if (parent != null) {
			merged.putAll(parent.getOptions());
		} else {
			merged.putAll(defaultOptions);
		}
		if (options != null) {
			merged.putAll(options);
		}
		TransactionImpl transaction = new TransactionImpl(this, parent, readOnly, merged);
		try {
			if (!readOnly) {
				transaction.frame = recorder.pushFrame();
			}
		} catch (RuntimeException | Error e) {
			release();
			throw e;
		}
		synchronized (this) {
			activeTransaction = transaction;
		}
		fire(TransactionalEditingDomainEvent.TRANSACTION_STARTED, transaction);
		return transaction;
	}

	@Override
	public synchronized InternalTransaction getActiveTransaction() {
		return activeTransaction;
	}

	/** Called by a transaction once it is committed or rolled back. */
	void closed(TransactionImpl transaction) {
		transaction.markClosed();
		synchronized (this) {
			activeTransaction = (TransactionImpl) transaction.getParent();
		}
		try {
			fire(TransactionalEditingDomainEvent.TRANSACTION_CLOSED, transaction);
		} finally {
			release();
		}
	}

	/** The notifications recorded so far by the innermost open read-write transaction. */
	List<Notification> getCurrentFrameNotifications() {
		return recorder.currentNotifications();
	}

	@Override
	public void runExclusive(Runnable read) throws InterruptedException {
		Transaction transaction = startTransaction(true, null);
		try {
			read.run();
		} finally {
			try {
				transaction.commit();
			} catch (RollbackException e) {
				// a read-only transaction changes nothing, so it is never rolled back
			}
		}
	}

	@Override
	public void dispose() {
		synchronized (this) {
			if (activeTransaction != null) {
				throw new IllegalStateException("Cannot dispose the editing domain while a transaction is open");
			}
			disposed = true;
		}
		commandStack.flush();
		recorder.dispose();
		for (Adapter adapter : List.copyOf(resourceSet.eAdapters())) {
			if (adapter instanceof IEditingDomainProvider
					&& ((IEditingDomainProvider) adapter).getEditingDomain() == this) {
				resourceSet.eAdapters().remove(adapter);
			}
		}
		listeners.clear();
	}

	@Override
	public void addTransactionalEditingDomainListener(TransactionalEditingDomainListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	@Override
	public void removeTransactionalEditingDomainListener(TransactionalEditingDomainListener listener) {
		listeners.remove(listener);
	}

	@Override
	public Map<?, ?> getDefaultTransactionOptions() {
		return defaultOptions;
	}

	@Override
	public void setDefaultTransactionOptions(Map<?, ?> options) {
		defaultOptions = options == null ? Collections.emptyMap() : Collections.unmodifiableMap(new HashMap<>(options));
	}

	private void fire(int type, Transaction transaction) {
		if (listeners.isEmpty()) {
			return;
		}
		TransactionalEditingDomainEvent event = new TransactionalEditingDomainEvent(this, type, transaction);
		for (TransactionalEditingDomainListener listener : listeners) {
			try {
				if (type == TransactionalEditingDomainEvent.TRANSACTION_STARTED) {
					listener.transactionStarted(event);
				} else {
					listener.transactionClosed(event);
				}
			} catch (RuntimeException e) {
				// A failing listener must not leave the transaction half started or closed.
				LOGGER.log(Level.WARNING, "Transaction listener failed", e);
			}
		}
	}

	private synchronized void acquire() throws InterruptedException {
		Thread current = Thread.currentThread();
		while (owner != null && owner != current) {
			wait();
		}
		owner = current;
		holds++;
	}

	private synchronized void release() {
		if (--holds == 0) {
			owner = null;
			notifyAll();
		}
	}
}
