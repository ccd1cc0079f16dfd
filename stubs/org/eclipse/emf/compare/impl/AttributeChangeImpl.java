// Stand-in for EMF Compare 2.x (org.eclipse.emf.compare), written from this program's callers.
package org.eclipse.emf.compare.impl;

import org.eclipse.emf.compare.AttributeChange;
import org.eclipse.emf.compare.ComparePackage;
import org.eclipse.emf.ecore.EAttribute;

public class AttributeChangeImpl extends DiffImpl implements AttributeChange {

	/**
	 * Public here, while EMF Compare's generated AttributeChangeImpl constructor is protected.
	 */
	public AttributeChangeImpl() {
		super(ComparePackage.ATTRIBUTE_CHANGE);
	}

	@Override
	public EAttribute getAttribute() {
		return get(ComparePackage.ATTRIBUTE_CHANGE__ATTRIBUTE);
	}

	@Override
	public void setAttribute(EAttribute value) {
		set(ComparePackage.ATTRIBUTE_CHANGE__ATTRIBUTE, value);
	}

	@Override
	public Object getValue() {
		return get(ComparePackage.ATTRIBUTE_CHANGE__VALUE);
	}

	@Override
	public void setValue(Object value) {
		set(ComparePackage.ATTRIBUTE_CHANGE__VALUE, value);
	}
}
