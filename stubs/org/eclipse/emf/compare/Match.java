// Stand-in for EMF Compare 2.x (org.eclipse.emf.compare), written from this program's callers.
package org.eclipse.emf.compare;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * An element of the left side and its counterpart on the right side (either may be missing), with
 * the matches of their contents and the differences found between them.
 */
public interface Match extends EObject {
	EList<Match> getSubmatches();

	EObject getLeft();

	void setLeft(EObject value);

	EObject getRight();

	void setRight(EObject value);

	EObject getOrigin();

	void setOrigin(EObject value);

	EList<Diff> getDifferences();

	Comparison getComparison();

	/** The submatches, their submatches and so on. */
	Iterable<Match> getAllSubmatches();

	/** The differences of this match and of all its submatches. */
	Iterable<Diff> getAllDifferences();
}
