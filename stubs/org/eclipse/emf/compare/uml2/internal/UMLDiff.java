// Stand-in for EMF Compare 2.x (org.eclipse.emf.compare), written from this program's callers.
package org.eclipse.emf.compare.uml2.internal;

import org.eclipse.emf.compare.Diff;
import org.eclipse.emf.ecore.EObject;

/**
 * A UML-level difference, made of lower-level differences (the ones that refine it).
 */
public interface UMLDiff extends Diff {
	/** The element the difference is about. */
	EObject getDiscriminant();

	void setDiscriminant(EObject value);
}
