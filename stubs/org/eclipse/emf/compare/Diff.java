// Stand-in for EMF Compare 2.x (org.eclipse.emf.compare), written from this program's callers.
package org.eclipse.emf.compare;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * A difference between the two sides of a match.
 * <p>
 * Relations between differences: the ones a difference <em>requires</em> must be merged before
 * it when it is applied to the other side (and the ones that require it before it when it is
 * undone); the ones it <em>implies</em> are done by merging it; a difference that
 * <em>refines</em> others is a part of them.
 */
public interface Diff extends EObject {
	/** The match this difference was found in (its container). */
	Match getMatch();

	void setMatch(Match value);

	EList<Diff> getRequires();

	EList<Diff> getRequiredBy();

	EList<Diff> getImplies();

	EList<Diff> getImpliedBy();

	EList<Diff> getRefines();

	EList<Diff> getRefinedBy();

	/** Of the differences refining this one, the one that stands for it, or null. */
	Diff getPrimeRefining();

	void setPrimeRefining(Diff value);

	DifferenceKind getKind();

	void setKind(DifferenceKind value);

	DifferenceSource getSource();

	void setSource(DifferenceSource value);

	DifferenceState getState();

	void setState(DifferenceState value);
}
