// Stand-in for EMF Validation (org.eclipse.emf.validation), written from this program's callers.
package org.eclipse.emf.validation.service;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.validation.AbstractModelConstraint;

/**
 * The constraints known to the validation service, each with its descriptor.
 */
public final class ConstraintRegistry {
	private static final ConstraintRegistry INSTANCE = new ConstraintRegistry();

	/** A registered constraint. */
	public static final class Entry {
		private final IConstraintDescriptor descriptor;

		private final AbstractModelConstraint constraint;

		Entry(IConstraintDescriptor descriptor, AbstractModelConstraint constraint) {
			this.descriptor = descriptor;
			this.constraint = constraint;
		}

		public IConstraintDescriptor getDescriptor() {
			return descriptor;
		}

		public AbstractModelConstraint getConstraint() {
			return constraint;
		}
	}

	private final Map<String, Entry> entries = new LinkedHashMap<>();

	private ConstraintRegistry() {
	}

	public static ConstraintRegistry getInstance() {
		return INSTANCE;
	}

	/** Registers a constraint; one registered before under the same id is replaced. */
	public synchronized void register(IConstraintDescriptor descriptor, AbstractModelConstraint constraint) {
		entries.put(descriptor.getId(), new Entry(descriptor, constraint));
	}

	/** The descriptor of the constraint with that id, or null. */
	public synchronized IConstraintDescriptor getDescriptor(String id) {
		Entry entry = entries.get(id);
		return entry == null ? null : entry.descriptor;
	}

	/** Every registered constraint, in registration order. */
	public synchronized List<Entry> getEntries() {
		return Collections.unmodifiableList(new ArrayList<>(entries.values()));
	}
}
