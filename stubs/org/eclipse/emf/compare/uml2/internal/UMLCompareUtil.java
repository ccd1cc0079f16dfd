// Stand-in for EMF Compare 2.x (org.eclipse.emf.compare), written from this program's callers.
package org.eclipse.emf.compare.uml2.internal;

import org.eclipse.emf.compare.Diff;
import org.eclipse.emf.compare.DifferenceKind;
import org.eclipse.emf.compare.DifferenceSource;
import org.eclipse.emf.compare.Match;
import org.eclipse.emf.compare.ReferenceChange;
import org.eclipse.emf.compare.ResourceAttachmentChange;
import org.eclipse.emf.ecore.EAnnotation;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.uml2.uml.Element;

/**
 * Helpers of the UML post-processors and mergers.
 */
public final class UMLCompareUtil {
	private UMLCompareUtil() {
	}

	/** A new UML-level difference of the given kind, in the match. */
	public static <T extends UMLDiff> T create(Class<T> type, org.eclipse.emf.ecore.EClass eClass, Match match,
			DifferenceKind kind, EObject discriminant) {
		T diff = type.cast(UMLComparePackage.eINSTANCE.getEFactoryInstance().create(eClass));
		diff.setKind(kind);
		diff.setSource(DifferenceSource.LEFT);
		diff.setDiscriminant(discriminant);
		match.getDifferences().add(diff);
		return diff;
	}

	/** The difference that adds or removes the element of a match in its container or resource. */
	public static Diff attachmentOf(Match match, EObject element) {
		for (Diff diff : match.getDifferences()) {
			if (diff instanceof ResourceAttachmentChange) {
				return diff;
			}
		}
		if (match.eContainer() instanceof Match) {
			for (Diff diff : ((Match) match.eContainer()).getDifferences()) {
				if (diff instanceof ReferenceChange && ((ReferenceChange) diff).getReference().isContainment()
						&& ((ReferenceChange) diff).getValue() == element
						&& (diff.getKind() == DifferenceKind.ADD || diff.getKind() == DifferenceKind.DELETE)) {
					return diff;
				}
			}
		}
		return null;
	}

	/** The UML element a stereotype application extends (its base_ reference), or null. */
	public static Element getBaseElement(EObject stereotypeApplication) {
		if (stereotypeApplication instanceof Element) {
			return null;
		}
		for (EReference reference : stereotypeApplication.eClass().getEAllReferences()) {
			if (reference.getName().startsWith("base_") && !reference.isMany()) {
				Object value = stereotypeApplication.eGet(reference);
				if (value instanceof Element) {
					return (Element) value;
				}
			}
		}
		return null;
	}

	/** Whether the reference subsets the other one (UML "subsets" annotation). */
	public static boolean isSubsetOf(EReference subset, EReference superset) {
		EAnnotation annotation = subset.getEAnnotation("subsets");
		if (annotation == null) {
			return false;
		}
		for (EObject reference : annotation.getReferences()) {
			if (reference == superset || reference instanceof EReference
					&& ((EReference) reference).getName().equals(superset.getName())) {
				return true;
			}
		}
		return false;
	}

	/** Makes the difference require the other one. */
	public static void addRequires(Diff diff, Diff required) {
		if (diff != required && !diff.getRequires().contains(required)) {
			diff.getRequires().add(required);
		}
	}
}
