// Stand-in for EMF Transaction (org.eclipse.emf.transaction), written from this program's callers.
package org.eclipse.emf.transaction;

import org.eclipse.core.runtime.IStatus;

/**
 * Thrown when a transaction could not be committed and its changes were undone.
 */
public class RollbackException extends Exception {
	private static final long serialVersionUID = 1L;

	private final IStatus status;

	public RollbackException(IStatus status) {
		super(status.getMessage(), status.getException());
		this.status = status;
	}

	/** Why the transaction was rolled back. */
	public IStatus getStatus() {
		return status;
	}
}
