// Stand-in for EMF Compare 2.x (org.eclipse.emf.compare), written from this program's callers.
package org.eclipse.emf.compare.uml2.internal.postprocessor;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.common.util.Monitor;
import org.eclipse.emf.compare.AttributeChange;
import org.eclipse.emf.compare.Comparison;
import org.eclipse.emf.compare.Diff;
import org.eclipse.emf.compare.DifferenceKind;
import org.eclipse.emf.compare.Match;
import org.eclipse.emf.compare.postprocessor.IPostProcessor;
import org.eclipse.emf.compare.uml2.internal.OpaqueElementBodyChange;
import org.eclipse.emf.compare.uml2.internal.UMLComparePackage;
import org.eclipse.emf.compare.uml2.internal.UMLCompareUtil;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.uml2.uml.UMLPackage;

/**
 * The bodies and languages of an opaque expression, action or behavior go in pairs (the n-th body
 * is in the n-th language): their differences on an element present on both sides become one
 * body change, merged as a whole.
 */
public class OpaqueElementBodyChangePostProcessor implements IPostProcessor {
	static final Set<EAttribute> BODY_ATTRIBUTES = Set.of(UMLPackage.Literals.OPAQUE_EXPRESSION__BODY,
			UMLPackage.Literals.OPAQUE_EXPRESSION__LANGUAGE, UMLPackage.Literals.OPAQUE_ACTION__BODY,
			UMLPackage.Literals.OPAQUE_ACTION__LANGUAGE, UMLPackage.Literals.OPAQUE_BEHAVIOR__BODY,
			UMLPackage.Literals.OPAQUE_BEHAVIOR__LANGUAGE);

	public OpaqueElementBodyChangePostProcessor() {
	}

	@Override
	public void postDiff(Comparison comparison, Monitor monitor) {
		Map<Match, OpaqueElementBodyChange> changes = new LinkedHashMap<>();
		for (Diff diff : comparison.getDifferences()) {
			if (!(diff instanceof AttributeChange) || !BODY_ATTRIBUTES.contains(((AttributeChange) diff).getAttribute())) {
				continue;
			}
			Match match = diff.getMatch();
			if (match.getLeft() == null || match.getRight() == null) {
				continue;
			}
			OpaqueElementBodyChange change = changes.computeIfAbsent(match,
					m -> UMLCompareUtil.create(OpaqueElementBodyChange.class, UMLComparePackage.OPAQUE_ELEMENT_BODY_CHANGE,
							m, DifferenceKind.CHANGE, m.getLeft()));
			change.getRefinedBy().add(diff);
		}
	}
}
