package net.dalvavo.model.extension;

import org.eclipse.emf.ecore.EObject;

/**
 * Keeps a model element, the source, in step with another, the target, by a rule.
 */
public interface Synchronization extends EObject, ExtraInfo {

	EObject getSource();

	void setSource(EObject source);

	/** The element kept in step with the source. */
	EObject getTarget();

	void setTarget(EObject target);

	SynchronizationRule getRule();

	void setRule(SynchronizationRule rule);

	/** The same element as {@link #getTarget()}. */
	default EObject getModel() {
		return getTarget();
	}

	/** The same as {@link #setTarget(EObject)}. */
	default void setModel(EObject model) {
		setTarget(model);
	}

	/** The same element as {@link #getTarget()}; null for a synchronization with nothing to keep in step. */
	default EObject getSynchronizedElement() {
		return getTarget();
	}
}
