// Stand-in for EMF Validation (org.eclipse.emf.validation), written from this program's callers.
package org.eclipse.emf.validation.model;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.core.runtime.Status;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.validation.service.IConstraintDescriptor;

/**
 * A status produced by a constraint for a target element.
 */
public class ConstraintStatus extends Status implements IConstraintStatus {
	private final IConstraintDescriptor descriptor;

	private final EObject target;

	private final Set<EObject> resultLocus;

	public ConstraintStatus(IConstraintDescriptor descriptor, EObject target, int severity, int code, String message,
			Collection<? extends EObject> resultLocus) {
		super(severity, descriptor.getPluginId(), code, message, null);
		this.descriptor = descriptor;
		this.target = target;
		Set<EObject> locus = new LinkedHashSet<>();
		locus.add(target);
		if (resultLocus != null) {
			locus.addAll(resultLocus);
		}
		this.resultLocus = Collections.unmodifiableSet(locus);
	}

	/** The constraint that produced this status. */
	public IConstraintDescriptor getDescriptor() {
		return descriptor;
	}

	@Override
	public EObject getTarget() {
		return target;
	}

	@Override
	public Set<EObject> getResultLocus() {
		return resultLocus;
	}
}
