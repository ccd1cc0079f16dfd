// Stand-in for EMF Compare 2.x (org.eclipse.emf.compare), written from this program's callers.
package org.eclipse.emf.compare.uml2.internal.merge;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.common.util.ECollections;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.Monitor;
import org.eclipse.emf.compare.Diff;
import org.eclipse.emf.compare.DifferenceState;
import org.eclipse.emf.compare.Match;
import org.eclipse.emf.compare.merge.AbstractMerger;
import org.eclipse.emf.compare.uml2.internal.OpaqueElementBodyChange;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * Merges a body change by copying the bodies and the languages together, so that they stay in
 * pairs, instead of value by value.
 */
public class OpaqueElementBodyChangeMerger extends AbstractMerger {

	public OpaqueElementBodyChangeMerger() {
	}

	@Override
	public boolean isMergerFor(Diff target) {
		return target instanceof OpaqueElementBodyChange;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected boolean apply(Diff diff, boolean rightToLeft, Monitor monitor) {
		Match match = diff.getMatch();
		EObject target = side(match, rightToLeft);
		EObject source = side(match, !rightToLeft);
		if (target == null || source == null) {
			return false;
		}
		// This stub overwrites the target's whole body and language lists with copies of the
		// source's, whatever the kind of change; the real merger applies the single body and
		// language pair that the change is about.
		for (String name : List.of("body", "language")) {
			EStructuralFeature sourceFeature = source.eClass().getEStructuralFeature(name);
			EStructuralFeature targetFeature = target.eClass().getEStructuralFeature(name);
			if (sourceFeature != null && targetFeature != null && targetFeature.isMany()) {
				ECollections.setEList((EList<Object>) target.eGet(targetFeature),
						new ArrayList<>((List<Object>) source.eGet(sourceFeature)));
			}
		}
		for (Diff part : diff.getRefinedBy()) {
			if (part.getState() == DifferenceState.UNRESOLVED) {
				part.setState(DifferenceState.MERGED);
			}
		}
		return true;
	}
}
