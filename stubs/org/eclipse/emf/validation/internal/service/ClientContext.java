// Stand-in for EMF Validation (org.eclipse.emf.validation), written from this program's callers.
package org.eclipse.emf.validation.internal.service;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.validation.model.IClientSelector;

/**
 * A group of model elements, chosen by a selector, and the constraints bound to it. A constraint
 * applies to an element only if it is bound to a client context that includes the element.
 */
public class ClientContext {
	private final String id;

	private final IClientSelector selector;

	private final Set<String> bindings = new CopyOnWriteArraySet<>();

	public ClientContext(String id, IClientSelector selector) {
		this.id = id;
		this.selector = selector;
	}

	public String getId() {
		return id;
	}

	/** Whether the element belongs to this context. */
	public boolean includes(EObject eObject) {
		return selector.selects(eObject);
	}

	/**
	 * Binds a constraint id to the context. An id ending in "*" binds every constraint whose id
	 * starts with what comes before the star.
	 */
	public void bindConstraint(String constraintIdOrPattern) {
		bindings.add(constraintIdOrPattern);
	}

	/** Whether the constraint with that id is bound to the context. */
	public boolean isBound(String constraintId) {
		for (String binding : bindings) {
			if (binding.endsWith("*")) {
				if (constraintId.startsWith(binding.substring(0, binding.length() - 1))) {
					return true;
				}
			} else if (binding.equals(constraintId)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String toString() {
		return id;
	}
}
