// Stand-in for EMF Validation (org.eclipse.emf.validation), written from this program's callers.
package org.eclipse.emf.validation.model;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EObject;

/**
 * When a constraint is evaluated: in batch validation of model elements, or live, on the changes
 * (notifications) a transaction made. The type parameter is what a validator of that mode takes.
 */
public final class EvaluationMode<T> {
	/** Validation that the user asks for, over model elements. */
	public static final EvaluationMode<EObject> BATCH = new EvaluationMode<>("Batch");

	/** Validation of the changes made by a transaction, when it commits. */
	public static final EvaluationMode<Notification> LIVE = new EvaluationMode<>("Live");

	private final String name;

	private EvaluationMode(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** The mode of the given name (case ignored), or null if there is none. */
	public static EvaluationMode<?> getInstance(String name) {
		if (BATCH.name.equalsIgnoreCase(name)) {
			return BATCH;
		} else if (LIVE.name.equalsIgnoreCase(name)) {
			return LIVE;
		}
		return null;
	}

	@Override
	public String toString() {
		return name;
	}
}
