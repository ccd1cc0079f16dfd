// Stand-in for EMF Compare 2.x (org.eclipse.emf.compare), written from this program's callers.
package org.eclipse.emf.compare.uml2.internal.postprocessor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.util.Monitor;
import org.eclipse.emf.compare.Comparison;
import org.eclipse.emf.compare.Diff;
import org.eclipse.emf.compare.Match;
import org.eclipse.emf.compare.ReferenceChange;
import org.eclipse.emf.compare.internal.ComparisonEngine;
import org.eclipse.emf.compare.postprocessor.IPostProcessor;
import org.eclipse.emf.ecore.EAnnotation;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;

/**
 * UML features subset others (a property owned by an association is also one of its member
 * ends): a change of a subset implies the same change of the supersets, which merging the subset
 * makes too.
 */
public class UMLPostProcessor implements IPostProcessor {

	public UMLPostProcessor() {
	}

	@Override
	public void postRequirements(Comparison comparison, Monitor monitor) {
		Map<List<Object>, ReferenceChange> byKey = new HashMap<>();
		List<ReferenceChange> changes = new ArrayList<>();
		for (Diff diff : comparison.getDifferences()) {
			if (diff instanceof ReferenceChange) {
				ReferenceChange change = (ReferenceChange) diff;
				changes.add(change);
				byKey.put(key(comparison, change.getMatch(), change.getReference().getName(), change.getValue(), change),
						change);
			}
		}
		for (ReferenceChange change : changes) {
			EAnnotation subsets = change.getReference().getEAnnotation("subsets");
			if (subsets == null) {
				continue;
			}
			for (EObject superset : subsets.getReferences()) {
				if (superset instanceof EReference && ComparisonEngine.isComparable((EReference) superset)) {
					ReferenceChange implied = byKey.get(key(comparison, change.getMatch(),
							((EReference) superset).getName(), change.getValue(), change));
					if (implied != null && implied != change && !change.getImplies().contains(implied)) {
						change.getImplies().add(implied);
					}
				}
			}
		}
	}

	private static List<Object> key(Comparison comparison, Match match, String featureName, EObject value, Diff diff) {
		Match valueMatch = value == null ? null : comparison.getMatch(value);
		return List.of(match, featureName, valueMatch != null ? valueMatch : value == null ? "" : value, diff.getKind());
	}
}
