// Stand-in for EMF Validation (org.eclipse.emf.validation), written from this program's callers.
package org.eclipse.emf.validation.model;

import java.util.Set;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.ecore.EObject;

/**
 * The result of evaluating one constraint on one model element.
 */
public interface IConstraintStatus extends IStatus {
	/** The element the constraint was evaluated on. */
	EObject getTarget();

	/** The elements involved in the result: the target and any the constraint named. */
	Set<EObject> getResultLocus();
}
