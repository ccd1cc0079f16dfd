// Stand-in for EMF Validation (org.eclipse.emf.validation), written from this program's callers.
package org.eclipse.emf.validation;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * What a constraint is given when it is evaluated, and how it reports its result.
 */
public interface IValidationContext {
	/** The element being validated. */
	EObject getTarget();

	/** The id of the constraint being evaluated. */
	String getCurrentConstraintId();

	/**
	 * In live validation, the type of the change ({@link org.eclipse.emf.common.notify.Notification}
	 * event type); -1 in batch validation.
	 */
	int getEventType();

	/** In live validation, the feature that changed; null in batch validation. */
	EStructuralFeature getFeature();

	/** In live validation, the feature's new value; null in batch validation. */
	Object getFeatureNewValue();

	/** Other elements the result is about, besides the target. */
	void addResult(EObject eObject);

	/** The constraint is satisfied. */
	IStatus createSuccessStatus();

	/**
	 * The constraint is violated: a status with the constraint's severity and code, whose message
	 * is the constraint's message pattern filled with the given arguments.
	 */
	IStatus createFailureStatus(Object... messageArguments);
}
