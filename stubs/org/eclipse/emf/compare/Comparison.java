// Stand-in for EMF Compare 2.x (org.eclipse.emf.compare), written from this program's callers.
package org.eclipse.emf.compare;

import org.eclipse.emf.common.util.Diagnostic;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * The result of comparing two models: the matched resources, the tree of matches (following the
 * containment of the compared elements) and, in the matches, the differences.
 */
public interface Comparison extends EObject {
	EList<MatchResource> getMatchedResources();

	/** The top-level matches. */
	EList<Match> getMatches();

	/** False: comparisons are two-way (left against right). */
	boolean isThreeWay();

	/** Problems met while comparing; merging should not run on an ERROR. */
	Diagnostic getDiagnostic();

	void setDiagnostic(Diagnostic diagnostic);

	/** Every difference of every match (a read-only snapshot). */
	EList<Diff> getDifferences();

	/** The match of an element of either side, or null if the element was not compared. */
	Match getMatch(EObject element);
}
