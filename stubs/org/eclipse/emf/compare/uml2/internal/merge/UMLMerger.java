// Stand-in for EMF Compare 2.x (org.eclipse.emf.compare), written from this program's callers.
package org.eclipse.emf.compare.uml2.internal.merge;

import java.util.ArrayList;

import org.eclipse.emf.common.util.Monitor;
import org.eclipse.emf.compare.Diff;
import org.eclipse.emf.compare.DifferenceState;
import org.eclipse.emf.compare.merge.AbstractMerger;
import org.eclipse.emf.compare.uml2.internal.UMLDiff;

/**
 * Merges a UML-level difference by merging the differences it is made of.
 */
public class UMLMerger extends AbstractMerger {

	public UMLMerger() {
	}

	@Override
	public boolean isMergerFor(Diff target) {
		return target instanceof UMLDiff;
	}

	@Override
	protected boolean apply(Diff diff, boolean rightToLeft, Monitor monitor) {
		boolean complete = true;
		for (Diff part : new ArrayList<>(diff.getRefinedBy())) {
			mergeRelated(part, rightToLeft, monitor);
			complete &= part.getState() == DifferenceState.MERGED;
		}
		return complete;
	}
}
