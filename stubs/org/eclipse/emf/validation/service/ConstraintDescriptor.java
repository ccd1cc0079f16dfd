// Stand-in for EMF Validation (org.eclipse.emf.validation), written from this program's callers.
package org.eclipse.emf.validation.service;

import java.util.Collection;
import java.util.List;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.validation.model.EvaluationMode;

/**
 * A constraint's description, as a loader builds it from a constraint definition.
 */
public class ConstraintDescriptor implements IConstraintDescriptor {
	private final String id;

	private final String name;

	private final String pluginId;

	private final int severity;

	private final int statusCode;

	private final String messagePattern;

	private final EvaluationMode<?> mode;

	private final List<EClass> targets;

	private volatile boolean enabled = true;

	/**
	 * @param targets the classes whose instances (and their subclasses' instances) the constraint
	 *            applies to; empty for every element
	 */
	public ConstraintDescriptor(String id, String name, String pluginId, int severity, int statusCode,
			String messagePattern, EvaluationMode<?> mode, Collection<EClass> targets) {
		this.id = id;
		this.name = name == null ? id : name;
		this.pluginId = pluginId;
		this.severity = severity;
		this.statusCode = statusCode;
		this.messagePattern = messagePattern;
		this.mode = mode;
		this.targets = List.copyOf(targets);
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getPluginId() {
		return pluginId;
	}

	@Override
	public String getMessagePattern() {
		return messagePattern;
	}

	@Override
	public int getSeverity() {
		return severity;
	}

	@Override
	public int getStatusCode() {
		return statusCode;
	}

	@Override
	public EvaluationMode<?> getEvaluationMode() {
		return mode;
	}

	/**
	 * Only the element's class is tested here; EMF's descriptors match live-mode notifications
	 * separately through targetsEvent, which this stub lacks.
	 */
	@Override
	public boolean targetsTypeOf(EObject eObject) {
		if (targets.isEmpty()) {
			return true;
		}
		for (EClass target : targets) {
			if (target.isSuperTypeOf(eObject.eClass())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public String toString() {
		return id;
	}
}
