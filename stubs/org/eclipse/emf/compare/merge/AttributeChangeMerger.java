// Stand-in for EMF Compare 2.x (org.eclipse.emf.compare), written from this program's callers.
package org.eclipse.emf.compare.merge;

import java.util.List;
import java.util.Objects;
import java.util.function.Function;

import org.eclipse.emf.common.util.Monitor;
import org.eclipse.emf.compare.AttributeChange;
import org.eclipse.emf.compare.Diff;
import org.eclipse.emf.compare.Match;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * Merges attribute changes: adds or removes a value of a many-valued attribute, or copies the
 * value of a single-valued one.
 */
public class AttributeChangeMerger extends AbstractMerger {

	public AttributeChangeMerger() {
	}

	@Override
	public boolean isMergerFor(Diff target) {
		return target instanceof AttributeChange;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected boolean apply(Diff diff, boolean rightToLeft, Monitor monitor) {
		AttributeChange change = (AttributeChange) diff;
		Match match = diff.getMatch();
		EObject target = side(match, rightToLeft);
		EObject source = side(match, !rightToLeft);
		if (target == null) {
			return false;
		}
		EAttribute attribute = change.getAttribute();
		EStructuralFeature targetFeature = feature(target, attribute);
		EStructuralFeature sourceFeature = source == null ? null : feature(source, attribute);
		if (targetFeature == null) {
			return false;
		}
		if (attribute.isMany()) {
			List<Object> targetList = (List<Object>) target.eGet(targetFeature);
			Object value = change.getValue();
			// A MOVE is neither an ADD nor a DELETE, so in this stub it falls to the removal
			// branch below, which takes the first equal value out of the target list; EMF
			// Compare's own merger moves the value to the index it has on the source side.
			if (isPresentInSource(diff, rightToLeft)) {
				List<Object> sourceList = sourceFeature == null ? List.of() : (List<Object>) source.eGet(sourceFeature);
				if (count(targetList, value) < Math.max(1, count(sourceList, value))
						&& !(targetFeature.isUnique() && targetList.contains(value))) {
					int index = insertionIndex(sourceList, value, targetList, Function.identity());
					targetList.add(Math.min(index, targetList.size()), value);
				}
			} else {
				for (int i = 0; i < targetList.size(); i++) {
					if (Objects.deepEquals(targetList.get(i), value)) {
						targetList.remove(i);
						break;
					}
				}
			}
		} else if (source == null || sourceFeature == null || !source.eIsSet(sourceFeature)) {
			target.eUnset(targetFeature);
		} else {
			target.eSet(targetFeature, source.eGet(sourceFeature));
		}
		return true;
	}

	private static int count(List<Object> list, Object value) {
		int count = 0;
		for (Object element : list) {
			if (Objects.deepEquals(element, value)) {
				count++;
			}
		}
		return count;
	}
}
