// Stand-in for EMF Transaction (org.eclipse.emf.transaction), written from this program's callers.
package org.eclipse.emf.transaction.impl;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.List;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.change.ChangeDescription;
import org.eclipse.emf.ecore.change.util.ChangeRecorder;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.transaction.util.ValidateEditSupport;

/**
 * The change recorder of a transactional editing domain. It stays attached to the domain's
 * resource set and records while read-write transactions (and recording commands) are open. Each
 * open transaction or command is a frame; a frame collects the change descriptions recorded while
 * it was the innermost one, so that it can be undone on its own.
 */
public class TransactionChangeRecorder extends ChangeRecorder {

	/** The changes and notifications of one open transaction or recording command. */
	public static final class Frame {
		final List<ChangeDescription> changes = new ArrayList<>();

		final List<Notification> notifications = new ArrayList<>();

		/** The change descriptions, oldest first. */
		public List<ChangeDescription> getChanges() {
			return changes;
		}
	}

	private final InternalTransactionalEditingDomain domain;

	private final ResourceSet resourceSet;

	private final Deque<Frame> frames = new ArrayDeque<>();

	private ValidateEditSupport validateEditSupport;

	public TransactionChangeRecorder(InternalTransactionalEditingDomain domain, ResourceSet resourceSet) {
		this.domain = domain;
		this.resourceSet = resourceSet;
		// Attach to everything now; recording starts with the first read-write transaction.
		beginRecording(Collections.singleton(resourceSet));
		endRecording();
	}

	public InternalTransactionalEditingDomain getEditingDomain() {
		return domain;
	}

	public ValidateEditSupport getValidateEditSupport() {
		return validateEditSupport;
	}

	public void setValidateEditSupport(ValidateEditSupport validateEditSupport) {
		this.validateEditSupport = validateEditSupport;
	}

	@Override
	public void notifyChanged(Notification notification) {
		super.notifyChanged(notification);
		if (isRecording()) {
			if (!notification.isTouch() && !frames.isEmpty()) {
				frames.peek().notifications.add(notification);
			}
			Object notifier = notification.getNotifier();
			if (validateEditSupport != null && notifier instanceof Resource
					&& notification.getFeatureID(Resource.class) == Resource.RESOURCE__IS_MODIFIED
					&& notification.getNewBooleanValue() && !notification.getOldBooleanValue()) {
				validateEditSupport.handleResourceChanged((Resource) notifier);
			}
		} else {
			attachNewContents(notification);
		}
	}

	/**
	 * Outside transactions (loading, for example) nothing is recorded, but new contents still get
	 * the recorder so that later transactions record their changes.
	 */
	private void attachNewContents(Notification notification) {
		Object notifier = notification.getNotifier();
		Object feature = notification.getFeature();
		if (notifier instanceof Resource && notification.getFeatureID(Resource.class) == Resource.RESOURCE__IS_LOADED
				&& notification.getNewBooleanValue()) {
			for (Object root : ((Resource) notifier).getContents()) {
				addAdapter((Notifier) root);
			}
			return;
		}
		boolean containment = (notifier instanceof ResourceSet
				&& notification.getFeatureID(ResourceSet.class) == ResourceSet.RESOURCE_SET__RESOURCES)
				|| (notifier instanceof Resource
						&& notification.getFeatureID(Resource.class) == Resource.RESOURCE__CONTENTS)
				|| (feature instanceof EReference && ((EReference) feature).isContainment());
		if (!containment) {
			return;
		}
		switch (notification.getEventType()) {
		case Notification.ADD:
		case Notification.SET:
			if (notification.getNewValue() instanceof Notifier) {
				addAdapter((Notifier) notification.getNewValue());
			}
			break;
		case Notification.ADD_MANY:
			for (Object value : (Collection<?>) notification.getNewValue()) {
				if (value instanceof Notifier) {
					addAdapter((Notifier) value);
				}
			}
			break;
		default:
			break;
		}
	}

	/** The notifications of the innermost open frame (none if no frame is open). */
	List<Notification> currentNotifications() {
		Frame current = frames.peek();
		return current == null ? Collections.emptyList() : current.notifications;
	}

	/** Opens a frame for a transaction or recording command; recording runs while one is open. */
	void pushFrame() {
		cut();
		frames.push(new Frame());
		resume();
	}

	/** Closes the innermost frame and returns what it recorded. */
	Frame popFrame() {
		cut();
		Frame frame = frames.pop();
		resume();
		return frame;
	}

	/** Hands a closed frame's changes to the frame that is now innermost, if any. */
	void mergeIntoCurrent(Frame frame) {
		Frame current = frames.peek();
		if (current != null) {
			current.changes.addAll(frame.changes);
			current.notifications.addAll(frame.notifications);
		}
	}

	/** Undoes a closed frame's changes, newest first, without recording the undoing itself. */
	void undo(Frame frame) {
		cut();
		for (int i = frame.changes.size() - 1; i >= 0; i--) {
			frame.changes.get(i).applyAndReverse();
		}
		frame.changes.clear();
		frame.notifications.clear();
		resume();
	}

	/** Ends the running recording and gives its changes to the innermost frame. */
	private void cut() {
		if (isRecording()) {
			ChangeDescription description = endRecording();
			if (!frames.isEmpty() && !isEmpty(description)) {
				frames.peek().changes.add(description);
			}
		}
	}

	/** Starts a new recording if a frame is open. */
	private void resume() {
		if (!frames.isEmpty() && !isRecording()) {
			// Everything attached now counts as already existing for the new recording, so that
			// objects created by earlier recordings are restored like any other when undone.
			if (originalTargetObjects != null && targetObjects != null) {
				originalTargetObjects.clear();
				originalTargetObjects.addAll(targetObjects);
			}
			beginRecording(Collections.singleton(resourceSet));
		}
	}

	private static boolean isEmpty(ChangeDescription description) {
		return description.getObjectChanges().isEmpty() && description.getResourceChanges().isEmpty()
				&& description.getObjectsToAttach().isEmpty() && description.getObjectsToDetach().isEmpty();
	}
}
