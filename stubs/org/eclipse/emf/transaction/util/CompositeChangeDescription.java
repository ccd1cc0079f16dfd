// Stand-in for EMF Transaction (org.eclipse.emf.transaction), written from this program's callers.
package org.eclipse.emf.transaction.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.emf.ecore.change.ChangeDescription;
import org.eclipse.emf.ecore.change.impl.ChangeDescriptionImpl;

/**
 * The changes of several change descriptions, oldest first, as one: applying it applies each in
 * turn, and applying and reversing it reverses each, newest first.
 */
public class CompositeChangeDescription extends ChangeDescriptionImpl {

	private final List<ChangeDescription> changes;

	public CompositeChangeDescription(List<ChangeDescription> changes) {
		this.changes = new ArrayList<>(changes);
	}

	/** The one description of the list, a composite of several, or null when the list is empty. */
	public static ChangeDescription of(List<ChangeDescription> changes) {
		if (changes.isEmpty()) {
			return null;
		}
		return changes.size() == 1 ? changes.get(0) : new CompositeChangeDescription(changes);
	}

	@Override
	public void apply() {
		for (ChangeDescription change : changes) {
			change.apply();
		}
	}

	@Override
	public void applyAndReverse() {
		for (int i = changes.size() - 1; i >= 0; i--) {
			changes.get(i).applyAndReverse();
		}
		Collections.reverse(changes);
	}
}
