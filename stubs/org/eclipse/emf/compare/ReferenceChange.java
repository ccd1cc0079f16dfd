// Stand-in for EMF Compare 2.x (org.eclipse.emf.compare), written from this program's callers.
package org.eclipse.emf.compare;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;

/**
 * A value of a reference that differs: added (the value is the left element), deleted (the right
 * element), changed (single-valued reference) or moved (containment into a new place).
 */
public interface ReferenceChange extends Diff {
	EReference getReference();

	void setReference(EReference value);

	EObject getValue();

	void setValue(EObject value);
}
