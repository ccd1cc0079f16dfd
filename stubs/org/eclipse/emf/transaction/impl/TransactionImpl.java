// Stand-in for EMF Transaction (org.eclipse.emf.transaction), written from this program's callers.
package org.eclipse.emf.transaction.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.transaction.RollbackException;
import org.eclipse.emf.transaction.Transaction;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.internal.EMFTransactionPlugin;
import org.eclipse.emf.transaction.util.ValidateEditSupport;
import org.eclipse.emf.validation.model.EvaluationMode;
import org.eclipse.emf.validation.service.ModelValidationService;

/**
 * A transaction of a {@link TransactionalEditingDomainImpl}, owned by the thread that started it.
 */
class TransactionImpl implements InternalTransaction {

	/** Option (internal): commit without validation, used for undo and redo. */
	static final String OPTION_NO_VALIDATION = TransactionImpl.class.getName() + ".noValidation";

	private final TransactionalEditingDomainImpl domain;

	private final TransactionImpl parent;

	private final boolean readOnly;

	private final Map<?, ?> options;

	private final Thread owner = Thread.currentThread();

	private boolean active = true;

	private IStatus status = Status.OK_STATUS;

	private org.eclipse.emf.ecore.change.ChangeDescription change;

	/** The recorder's frame of a read-write transaction, opened when it starts. */
	TransactionChangeRecorder.Frame frame;

	TransactionImpl(TransactionalEditingDomainImpl domain, TransactionImpl parent, boolean readOnly, Map<?, ?> options) {
		this.domain = domain;
		this.parent = parent;
		this.readOnly = readOnly;
		this.options = Collections.unmodifiableMap(options);
	}

	@Override
	public TransactionalEditingDomain getEditingDomain() {
		return domain;
	}

	@Override
	public Transaction getParent() {
		return parent;
	}

	@Override
	public boolean isReadOnly() {
		return readOnly;
	}

	@Override
	public Map<?, ?> getOptions() {
		return options;
	}

	@Override
	public boolean isActive() {
		return active;
	}

	@Override
	public IStatus getStatus() {
		return status;
	}

	Thread getOwner() {
		return owner;
	}

	@Override
	public void commit() throws RollbackException {
		checkClosable();
		if (readOnly) {
			domain.closed(this);
			return;
		}
		TransactionChangeRecorder recorder = domain.getChangeRecorder();
		if (parent == null) {
			IStatus result = validate(recorder);
			if (result.getSeverity() >= IStatus.ERROR) {
				undo(recorder, result);
				throw new RollbackException(result);
			}
			status = result;
			change = org.eclipse.emf.transaction.util.CompositeChangeDescription.of(recorder.popFrame().getChanges());
			ValidateEditSupport support = recorder.getValidateEditSupport();
			if (support != null) {
				support.finalizeForCommit();
			}
		} else {
			recorder.mergeIntoCurrent(recorder.popFrame());
		}
		domain.closed(this);
	}

	@Override
	public List<Notification> getNotifications() {
		return frame == null ? Collections.<Notification>emptyList() : domain.getChangeRecorder().notificationsFrom(frame);
	}

	@Override
	public org.eclipse.emf.ecore.change.ChangeDescription getChangeDescription() {
		return change;
	}

	@Override
	public void rollback() {
		checkClosable();
		IStatus cancel = new Status(IStatus.CANCEL, EMFTransactionPlugin.getPluginId(), EMFTransactionPlugin.ROLLED_BACK,
				"Transaction rolled back", null);
		if (readOnly) {
			status = cancel;
			domain.closed(this);
		} else {
			undo(domain.getChangeRecorder(), cancel);
		}
	}

	private void undo(TransactionChangeRecorder recorder, IStatus reason) {
		recorder.undo(recorder.popFrame());
		if (parent == null) {
			ValidateEditSupport support = recorder.getValidateEditSupport();
			if (support != null) {
				support.finalizeForRollback();
			}
		}
		status = reason;
		domain.closed(this);
	}

	/**
	 * Validate-edit first (read-only resources), then the live constraints on what changed.
	 */
	private IStatus validate(TransactionChangeRecorder recorder) {
		ValidateEditSupport support = recorder.getValidateEditSupport();
		if (support != null) {
			IStatus editStatus = support.validateEdit(this, null);
			if (editStatus.getSeverity() >= IStatus.ERROR) {
				return editStatus;
			}
		}
		if (Boolean.TRUE.equals(options.get(OPTION_NO_VALIDATION))) {
			return Status.OK_STATUS;
		}
		List<Notification> notifications = new ArrayList<>(domain.getCurrentFrameNotifications());
		if (notifications.isEmpty()) {
			return Status.OK_STATUS;
		}
		IStatus result = ModelValidationService.getInstance().newValidator(EvaluationMode.LIVE).validate(notifications);
		if (result.isOK()) {
			return Status.OK_STATUS;
		}
		if (result.getSeverity() >= IStatus.ERROR) {
			MultiStatus failed = new MultiStatus(EMFTransactionPlugin.getPluginId(), EMFTransactionPlugin.VALIDATION_FAILED,
					"Transaction rolled back: the changes violate model constraints", null);
			failed.merge(result);
			return failed;
		}
		return result;
	}

	private void checkClosable() {
		if (!active) {
			throw new IllegalStateException("The transaction is already closed");
		}
		if (Thread.currentThread() != owner) {
			throw new IllegalStateException("A transaction can only be closed by the thread that started it");
		}
		if (domain.getActiveTransaction() != this) {
			throw new IllegalStateException("A nested transaction is still open");
		}
	}

	void markClosed() {
		active = false;
	}
}
