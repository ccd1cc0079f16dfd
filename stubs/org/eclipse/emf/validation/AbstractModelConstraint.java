// Stand-in for EMF Validation (org.eclipse.emf.validation), written from this program's callers.
package org.eclipse.emf.validation;

import org.eclipse.core.runtime.IStatus;

/**
 * A constraint written in Java: registered with its descriptor in
 * {@link org.eclipse.emf.validation.service.ConstraintRegistry}, it is evaluated on each element
 * it targets.
 */
public abstract class AbstractModelConstraint {

	protected AbstractModelConstraint() {
	}

	/**
	 * Checks the context's target; returns {@link IValidationContext#createSuccessStatus()} or
	 * {@link IValidationContext#createFailureStatus(Object...)}.
	 */
	public abstract IStatus validate(IValidationContext ctx);
}
