// Stand-in for EMF Compare 2.x (org.eclipse.emf.compare), written from this program's callers.
package org.eclipse.emf.compare.merge;

import org.eclipse.emf.common.util.Monitor;
import org.eclipse.emf.compare.Comparison;
import org.eclipse.emf.compare.Diff;
import org.eclipse.emf.compare.Match;
import org.eclipse.emf.compare.ResourceAttachmentChange;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * Merges root elements present on one side only: copies the root into the matching resource of
 * the other side (created if missing), or removes it from its resource.
 */
public class ResourceAttachmentChangeMerger extends AbstractMerger {

	public ResourceAttachmentChangeMerger() {
	}

	@Override
	public boolean isMergerFor(Diff target) {
		return target instanceof ResourceAttachmentChange;
	}

	@Override
	protected boolean apply(Diff diff, boolean rightToLeft, Monitor monitor) {
		Comparison comparison = comparisonOf(diff);
		Match match = diff.getMatch();
		EObject sourceRoot = side(match, !rightToLeft);
		if (isPresentInSource(diff, rightToLeft)) {
			if (sourceRoot == null || sourceRoot.eResource() == null) {
				return false;
			}
			Resource sourceResource = sourceRoot.eResource();
			Resource targetResource = counterpartResource(comparison, sourceResource, rightToLeft, true);
			if (targetResource == null) {
				return false;
			}
			Copy copy = copyToSide(comparison, sourceRoot, rightToLeft);
			if (copy == null) {
				return false;
			}
			if (!targetResource.getContents().contains(copy.getRoot())) {
				int index = insertionIndex(sourceResource.getContents(), sourceRoot, targetResource.getContents(),
						value -> value instanceof EObject ? counterpart(comparison, (EObject) value, rightToLeft) : value);
				targetResource.getContents().add(Math.min(index, targetResource.getContents().size()), copy.getRoot());
			}
			copyIds(copy);
		} else {
			EObject targetRoot = side(match, rightToLeft);
			if (targetRoot != null && targetRoot.eContainer() == null && targetRoot.eResource() != null) {
				targetRoot.eResource().getContents().remove(targetRoot);
			}
		}
		return true;
	}
}
