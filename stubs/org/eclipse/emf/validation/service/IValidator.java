// Stand-in for EMF Validation (org.eclipse.emf.validation), written from this program's callers.
package org.eclipse.emf.validation.service;

import java.util.Collection;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.validation.model.EvaluationMode;

/**
 * Evaluates the registered constraints of its mode: on model elements (batch) or on the elements
 * that notifications report changed (live).
 */
public interface IValidator<T> {
	EvaluationMode<T> getEvaluationMode();

	/**
	 * Validates one object: OK if every applicable constraint is satisfied, else a multi-status
	 * whose children are the failures.
	 */
	IStatus validate(T object);

	/** Validates the objects together; the failures of all come back in one status. */
	IStatus validate(Collection<? extends T> objects);

	/** Keeps a value for the clients of this validator. */
	void putClientData(String key, Object data);

	/** The value kept under the key, or null. */
	Object getClientData(String key);
}
