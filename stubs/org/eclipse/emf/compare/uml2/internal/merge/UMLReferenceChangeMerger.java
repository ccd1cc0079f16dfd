// Stand-in for EMF Compare 2.x (org.eclipse.emf.compare), written from this program's callers.
package org.eclipse.emf.compare.uml2.internal.merge;

import java.util.ArrayList;

import org.eclipse.emf.common.util.Monitor;
import org.eclipse.emf.compare.Diff;
import org.eclipse.emf.compare.DifferenceState;
import org.eclipse.emf.compare.ReferenceChange;
import org.eclipse.emf.compare.merge.ReferenceChangeMerger;
import org.eclipse.emf.compare.uml2.internal.UMLCompareUtil;
import org.eclipse.uml2.uml.UMLPackage;

/**
 * Merges changes of UML references. A change of a superset feature whose value also changed in a
 * subset feature is merged through the subset, so that the value lands in both (merging only the
 * superset would lose its place in the subset).
 */
public class UMLReferenceChangeMerger extends ReferenceChangeMerger {

	public UMLReferenceChangeMerger() {
	}

	@Override
	public boolean isMergerFor(Diff target) {
		return target instanceof ReferenceChange
				&& ((ReferenceChange) target).getReference().getEContainingClass().getEPackage() == UMLPackage.eINSTANCE;
	}

	@Override
	protected void merge(Diff diff, boolean rightToLeft, Monitor monitor) {
		if (diff.getState() == DifferenceState.UNRESOLVED) {
			ReferenceChange change = (ReferenceChange) diff;
			for (Diff implying : new ArrayList<>(diff.getImpliedBy())) {
				if (implying.getState() == DifferenceState.UNRESOLVED && implying instanceof ReferenceChange
						&& UMLCompareUtil.isSubsetOf(((ReferenceChange) implying).getReference(), change.getReference())) {
					mergeRelated(implying, rightToLeft, monitor);
				}
			}
		}
		super.merge(diff, rightToLeft, monitor);
	}
}
