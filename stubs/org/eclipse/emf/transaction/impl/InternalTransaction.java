// Stand-in for EMF Transaction (org.eclipse.emf.transaction), written from this program's callers.
package org.eclipse.emf.transaction.impl;

import java.util.List;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.transaction.Transaction;

/**
 * A transaction as its editing domain sees it.
 */
public interface InternalTransaction extends Transaction {

	/** The notifications of the changes made so far in the open transaction, its nested work included, oldest first. */
	List<Notification> getNotifications();
}
