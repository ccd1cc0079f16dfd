package net.dalvavo.emf.compare.diagram.extensions;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.compare.Diff;

/**
 * A difference in a fragment of a diagram, such as a moved shape, that groups the differences of
 * the model it comes from.
 */
public interface FragmentChange extends Diff {

	/** The differences that belong to this change, in their order. */
	EList<Diff> getRelatedChanges();
}
