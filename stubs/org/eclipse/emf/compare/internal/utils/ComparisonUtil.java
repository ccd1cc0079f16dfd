// Stand-in for EMF Compare 2.x (org.eclipse.emf.compare), written from this program's callers.
package org.eclipse.emf.compare.internal.utils;

import java.util.List;

import org.eclipse.emf.compare.AttributeChange;
import org.eclipse.emf.compare.Comparison;
import org.eclipse.emf.compare.Diff;
import org.eclipse.emf.compare.DifferenceKind;
import org.eclipse.emf.compare.Match;
import org.eclipse.emf.compare.ReferenceChange;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Helpers over comparisons and their differences.
 */
public final class ComparisonUtil {

	private ComparisonUtil() {
	}

	/** The comparison that contains the element (a match, a difference...), or null. */
	public static Comparison getComparison(EObject object) {
		EObject current = object;
		while (current != null && !(current instanceof Comparison)) {
			current = current.eContainer();
		}
		return (Comparison) current;
	}

	/**
	 * Whether the difference takes something away on the left side: a DELETE, or the change of a
	 * single-valued feature that is unset on the left.
	 */
	public static boolean isDeleteOrUnsetDiff(Diff diff) {
		if (diff.getKind() == DifferenceKind.DELETE) {
			return true;
		}
		if (diff.getKind() != DifferenceKind.CHANGE) {
			return false;
		}
		EStructuralFeature feature = diff instanceof ReferenceChange ? ((ReferenceChange) diff).getReference()
				: diff instanceof AttributeChange ? ((AttributeChange) diff).getAttribute() : null;
		Match match = diff.getMatch();
		if (feature == null || feature.isMany() || match == null) {
			return false;
		}
		EObject left = match.getLeft();
		if (left == null) {
			return true;
		}
		EStructuralFeature leftFeature = left.eClass().getEStructuralFeature(feature.getName());
		return leftFeature == null || !left.eIsSet(leftFeature);
	}

	/**
	 * Removes the difference from its comparison, with all its relations to other differences.
	 */
	public static void delete(Diff diff) {
		for (Diff refined : List.copyOf(diff.getRefines())) {
			if (refined.getPrimeRefining() == diff) {
				refined.setPrimeRefining(null);
			}
		}
		diff.getRequires().clear();
		diff.getRequiredBy().clear();
		diff.getImplies().clear();
		diff.getImpliedBy().clear();
		diff.getRefines().clear();
		diff.getRefinedBy().clear();
		diff.setPrimeRefining(null);
		EcoreUtil.remove(diff);
	}
}
