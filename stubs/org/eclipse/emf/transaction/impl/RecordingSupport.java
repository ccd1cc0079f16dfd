// Stand-in for EMF Transaction (org.eclipse.emf.transaction), written from this program's callers.
package org.eclipse.emf.transaction.impl;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.change.ChangeDescription;
import org.eclipse.emf.transaction.Transaction;

/**
 * Records the changes of one piece of work inside the current read-write transaction.
 */
public final class RecordingSupport {

	private RecordingSupport() {
	}

	/**
	 * Runs the work and returns the changes it made. If the work throws, its changes are undone
	 * before the exception goes on.
	 */
	public static List<ChangeDescription> record(InternalTransactionalEditingDomain domain, Runnable work) {
		Transaction transaction = domain.getActiveTransaction();
		if (transaction == null || transaction.isReadOnly()
				|| (transaction instanceof TransactionImpl && ((TransactionImpl) transaction).getOwner() != Thread.currentThread())) {
			throw new IllegalStateException("A recording command needs a read-write transaction of its editing domain");
		}
		TransactionChangeRecorder recorder = domain.getChangeRecorder();
		recorder.pushFrame();
		try {
			work.run();
		} catch (RuntimeException | Error e) {
			recorder.undo(recorder.popFrame());
			throw e;
		}
		TransactionChangeRecorder.Frame frame = recorder.popFrame();
		recorder.mergeIntoCurrent(frame);
		return new ArrayList<>(frame.getChanges());
	}
}
