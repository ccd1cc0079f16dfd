// Stand-in for EMF Compare 2.x (org.eclipse.emf.compare), written from this program's callers.
package org.eclipse.emf.compare.uml2.internal.postprocessor;

import org.eclipse.emf.common.util.Monitor;
import org.eclipse.emf.compare.Comparison;
import org.eclipse.emf.compare.Diff;
import org.eclipse.emf.compare.DifferenceKind;
import org.eclipse.emf.compare.Match;
import org.eclipse.emf.compare.ReferenceChange;
import org.eclipse.emf.compare.ResourceAttachmentChange;
import org.eclipse.emf.compare.postprocessor.IPostProcessor;
import org.eclipse.emf.compare.uml2.internal.StereotypeApplicationChange;
import org.eclipse.emf.compare.uml2.internal.UMLComparePackage;
import org.eclipse.emf.compare.uml2.internal.UMLCompareUtil;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Element;

/**
 * A stereotype application present on one side only becomes a stereotype application change,
 * made of its resource attachment and its base_ references. An added application requires its
 * base element to be added first; a deleted one must be deleted before its base element.
 */
public class StereotypedElementChangePostProcessor implements IPostProcessor {

	public StereotypedElementChangePostProcessor() {
	}

	@Override
	public void postRequirements(Comparison comparison, Monitor monitor) {
		for (Diff diff : comparison.getDifferences()) {
			if (!(diff instanceof ResourceAttachmentChange)
					|| (diff.getKind() != DifferenceKind.ADD && diff.getKind() != DifferenceKind.DELETE)) {
				continue;
			}
			Match match = diff.getMatch();
			EObject application = diff.getKind() == DifferenceKind.ADD ? match.getLeft() : match.getRight();
			Element base = application == null ? null : UMLCompareUtil.getBaseElement(application);
			if (base == null) {
				continue;
			}
			StereotypeApplicationChange change = UMLCompareUtil.create(StereotypeApplicationChange.class,
					UMLComparePackage.STEREOTYPE_APPLICATION_CHANGE, match, diff.getKind(), application);
			change.getRefinedBy().add(diff);
			change.setPrimeRefining(diff);
			for (Diff other : match.getDifferences()) {
				if (other instanceof ReferenceChange && other.getKind() == diff.getKind()
						&& ((ReferenceChange) other).getReference().getName().startsWith("base_")) {
					change.getRefinedBy().add(other);
				}
			}
			Match baseMatch = comparison.getMatch(base);
			Diff baseAttachment = baseMatch == null ? null : UMLCompareUtil.attachmentOf(baseMatch, base);
			if (baseAttachment != null && baseAttachment.getKind() == diff.getKind()) {
				if (diff.getKind() == DifferenceKind.ADD) {
					UMLCompareUtil.addRequires(change, baseAttachment);
					UMLCompareUtil.addRequires(diff, baseAttachment);
				} else {
					UMLCompareUtil.addRequires(baseAttachment, change);
					UMLCompareUtil.addRequires(baseAttachment, diff);
				}
			}
		}
	}
}
