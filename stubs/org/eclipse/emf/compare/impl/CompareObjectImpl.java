// Stand-in for EMF Compare 2.x (org.eclipse.emf.compare), written from this program's callers.
package org.eclipse.emf.compare.impl;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;

/**
 * Base of the comparison model's objects: their values live in the reflective slots of their
 * class, so containment, opposites, notifications and copying all work the EMF way.
 */
public abstract class CompareObjectImpl extends DynamicEObjectImpl {

	protected CompareObjectImpl(EClass eClass) {
		super(eClass);
	}

	@SuppressWarnings("unchecked")
	protected <T> EList<T> list(EStructuralFeature feature) {
		return (EList<T>) eGet(feature);
	}

	@SuppressWarnings("unchecked")
	protected <T> T get(EStructuralFeature feature) {
		return (T) eGet(feature);
	}

	protected void set(EStructuralFeature feature, Object value) {
		eSet(feature, value);
	}
}
