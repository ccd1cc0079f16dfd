// Stand-in for EMF Validation (org.eclipse.emf.validation), written from this program's callers.
package org.eclipse.emf.validation.service;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.validation.model.EvaluationMode;

/**
 * Describes a constraint: its id, the elements it applies to, when it is evaluated and how its
 * failures are reported.
 */
public interface IConstraintDescriptor {
	String getId();

	String getName();

	/** The plug-in id that the constraint's statuses carry. */
	String getPluginId();

	/** {@link java.text.MessageFormat} pattern of the failure message. */
	String getMessagePattern();

	/** The severity of a failure (an {@link org.eclipse.core.runtime.IStatus} severity). */
	int getSeverity();

	/** The code of a failure status. */
	int getStatusCode();

	EvaluationMode<?> getEvaluationMode();

	/** Whether the constraint applies to elements of this element's type. */
	boolean targetsTypeOf(EObject eObject);

	/** False once the constraint is switched off, for example after it threw an exception. */
	boolean isEnabled();

	void setEnabled(boolean enabled);
}
