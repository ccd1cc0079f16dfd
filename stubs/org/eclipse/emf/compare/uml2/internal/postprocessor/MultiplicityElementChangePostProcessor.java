// Stand-in for EMF Compare 2.x (org.eclipse.emf.compare), written from this program's callers.
package org.eclipse.emf.compare.uml2.internal.postprocessor;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.emf.common.util.Monitor;
import org.eclipse.emf.compare.Comparison;
import org.eclipse.emf.compare.Diff;
import org.eclipse.emf.compare.DifferenceKind;
import org.eclipse.emf.compare.Match;
import org.eclipse.emf.compare.ReferenceChange;
import org.eclipse.emf.compare.postprocessor.IPostProcessor;
import org.eclipse.emf.compare.uml2.internal.MultiplicityElementChange;
import org.eclipse.emf.compare.uml2.internal.UMLComparePackage;
import org.eclipse.emf.compare.uml2.internal.UMLCompareUtil;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.uml2.uml.MultiplicityElement;
import org.eclipse.uml2.uml.UMLPackage;

/**
 * The differences of the lower and upper values of an element present on both sides (the value
 * specifications replaced or changed) become one multiplicity change of the element.
 */
public class MultiplicityElementChangePostProcessor implements IPostProcessor {

	public MultiplicityElementChangePostProcessor() {
	}

	@Override
	public void postDiff(Comparison comparison, Monitor monitor) {
		Map<Match, MultiplicityElementChange> changes = new LinkedHashMap<>();
		for (Diff diff : comparison.getDifferences()) {
			Match owner = null;
			if (diff instanceof ReferenceChange && isBound(((ReferenceChange) diff).getReference())) {
				owner = diff.getMatch();
			} else {
				Match match = diff.getMatch();
				EObject element = match.getLeft() != null ? match.getLeft() : match.getRight();
				if (element != null && element.eContainer() instanceof MultiplicityElement
						&& isBound(element.eContainmentFeature())) {
					owner = comparison.getMatch(element.eContainer());
				}
			}
			if (owner == null || owner.getLeft() == null || owner.getRight() == null) {
				continue;
			}
			// Differences are grouped by owner match alone, and the new change always takes the
			// left source whatever theirs is; the real UML change factories give each new change
			// the source of the difference it was built from.
			MultiplicityElementChange change = changes.computeIfAbsent(owner,
					m -> UMLCompareUtil.create(MultiplicityElementChange.class, UMLComparePackage.MULTIPLICITY_ELEMENT_CHANGE,
							m, DifferenceKind.CHANGE, m.getLeft()));
			change.getRefinedBy().add(diff);
		}
	}

	private static boolean isBound(EStructuralFeature feature) {
		return feature == UMLPackage.Literals.MULTIPLICITY_ELEMENT__LOWER_VALUE
				|| feature == UMLPackage.Literals.MULTIPLICITY_ELEMENT__UPPER_VALUE;
	}
}
