// Stand-in for EMF Compare 2.x (org.eclipse.emf.compare), written from this program's callers.
package org.eclipse.emf.compare.impl;

import org.eclipse.emf.compare.ComparePackage;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.EFactoryImpl;

/**
 * Creates the comparison model's objects with their implementation classes.
 */
public class CompareFactoryImpl extends EFactoryImpl {

	public CompareFactoryImpl() {
	}

	@Override
	public EObject create(EClass eClass) {
		if (eClass == ComparePackage.COMPARISON) {
			return new ComparisonImpl();
		} else if (eClass == ComparePackage.MATCH_RESOURCE) {
			return new MatchResourceImpl();
		} else if (eClass == ComparePackage.MATCH) {
			return new MatchImpl();
		} else if (eClass == ComparePackage.REFERENCE_CHANGE) {
			return new ReferenceChangeImpl();
		} else if (eClass == ComparePackage.ATTRIBUTE_CHANGE) {
			return new AttributeChangeImpl();
		} else if (eClass == ComparePackage.RESOURCE_ATTACHMENT_CHANGE) {
			return new ResourceAttachmentChangeImpl();
		} else if (eClass == ComparePackage.DIFF) {
			return new DiffImpl(eClass);
		}
		// Other classes go to EFactoryImpl's reflective creation here, while EMF Compare's
		// generated factory throws IllegalArgumentException for them.
		return super.create(eClass);
	}
}
