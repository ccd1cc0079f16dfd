// Stand-in for EMF Transaction (org.eclipse.emf.transaction), written from this program's callers.
package org.eclipse.emf.transaction.util;

import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.transaction.Transaction;
import org.eclipse.emf.transaction.internal.EMFTransactionPlugin;

/**
 * Checks, when a transaction commits, that the resources it modified may be edited. The change
 * recorder tells it about every resource whose modified flag was switched on in the transaction.
 */
public interface ValidateEditSupport {

	/** A resource became modified in the current transaction. */
	void handleResourceChanged(Resource resource);

	/**
	 * Whether the resources modified in the transaction may be edited: OK, or an ERROR status that
	 * makes the transaction roll back.
	 */
	IStatus validateEdit(Transaction transaction, Object context);

	/** The transaction was rolled back: its resources are not modified any more. */
	void finalizeForRollback();

	/** The transaction was committed. */
	void finalizeForCommit();

	/**
	 * Refuses changes to resources that the transaction's editing domain reports as read-only.
	 */
	class Default implements ValidateEditSupport {
		private final Set<Resource> resources = new LinkedHashSet<>();

		public Default() {
		}

		@Override
		public void handleResourceChanged(Resource resource) {
			resources.add(resource);
		}

		@Override
		public IStatus validateEdit(Transaction transaction, Object context) {
			MultiStatus result = new MultiStatus(EMFTransactionPlugin.getPluginId(),
					EMFTransactionPlugin.VALIDATE_EDIT_FAILED, "Cannot modify read-only resources", null);
			for (Resource resource : resources) {
				if (transaction.getEditingDomain().isReadOnly(resource)) {
					result.add(new Status(IStatus.ERROR, EMFTransactionPlugin.getPluginId(),
							EMFTransactionPlugin.VALIDATE_EDIT_FAILED,
							"The resource " + resource.getURI() + " is read-only and cannot be modified", null));
				}
			}
			if (result.isOK()) {
				return Status.OK_STATUS;
			}
			IStatus[] children = result.getChildren();
			// A single refusal is reported as it is, so that its code and message come first.
			return children.length == 1 ? children[0] : result;
		}

		@Override
		public void finalizeForRollback() {
			for (Resource resource : resources) {
				// The rollback restored the contents, so the resource is as unmodified as before.
				resource.setModified(false);
			}
			resources.clear();
		}

		@Override
		public void finalizeForCommit() {
			resources.clear();
		}
	}
}
