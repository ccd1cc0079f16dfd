// Stand-in for EMF Compare 2.x (org.eclipse.emf.compare), written from this program's callers.
package org.eclipse.emf.compare.impl;

import org.eclipse.emf.compare.ComparePackage;
import org.eclipse.emf.compare.ReferenceChange;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;

public class ReferenceChangeImpl extends DiffImpl implements ReferenceChange {

	public ReferenceChangeImpl() {
		super(ComparePackage.REFERENCE_CHANGE);
	}

	@Override
	public EReference getReference() {
		return get(ComparePackage.REFERENCE_CHANGE__REFERENCE);
	}

	@Override
	public void setReference(EReference value) {
		set(ComparePackage.REFERENCE_CHANGE__REFERENCE, value);
	}

	@Override
	public EObject getValue() {
		return get(ComparePackage.REFERENCE_CHANGE__VALUE);
	}

	@Override
	public void setValue(EObject value) {
		set(ComparePackage.REFERENCE_CHANGE__VALUE, value);
	}
}
