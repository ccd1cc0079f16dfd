// Stand-in for EMF Compare 2.x (org.eclipse.emf.compare), written from this program's callers.
package org.eclipse.emf.compare.merge;

import java.util.List;

import org.eclipse.emf.common.util.Monitor;
import org.eclipse.emf.compare.Comparison;
import org.eclipse.emf.compare.Diff;
import org.eclipse.emf.compare.Match;
import org.eclipse.emf.compare.ReferenceChange;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * Merges reference changes: adds the value (the element's counterpart, or for containment a copy
 * of the element) where it is missing, removes it where it should not be, sets a changed
 * single-valued reference, and moves a moved element to the place it has on the other side.
 */
public class ReferenceChangeMerger extends AbstractMerger {

	public ReferenceChangeMerger() {
	}

	@Override
	public boolean isMergerFor(Diff target) {
		return target instanceof ReferenceChange;
	}

	@Override
	protected boolean apply(Diff diff, boolean rightToLeft, Monitor monitor) {
		ReferenceChange change = (ReferenceChange) diff;
		Comparison comparison = comparisonOf(diff);
		Match match = diff.getMatch();
		EObject target = side(match, rightToLeft);
		EObject source = side(match, !rightToLeft);
		EReference reference = change.getReference();
		switch (diff.getKind()) {
		case MOVE:
			return move(comparison, change, rightToLeft);
		case CHANGE: {
			if (target == null) {
				return false;
			}
			EStructuralFeature targetFeature = feature(target, reference);
			Object sourceValue = source == null ? null : source.eGet(feature(source, reference));
			if (sourceValue == null) {
				target.eUnset(targetFeature);
				return true;
			}
			if (reference.isContainment()) {
				Copy copy = copyToSide(comparison, (EObject) sourceValue, rightToLeft);
				if (copy == null) {
					return false;
				}
				target.eSet(targetFeature, copy.getRoot());
				copyIds(copy);
			} else {
				EObject targetValue = counterpart(comparison, (EObject) sourceValue, rightToLeft);
				if (targetValue == null) {
					return false;
				}
				target.eSet(targetFeature, targetValue);
			}
			return true;
		}
		default: {
			if (target == null) {
				return false;
			}
			EStructuralFeature targetFeature = feature(target, reference);
			if (targetFeature == null) {
				return false;
			}
			EObject value = change.getValue();
			if (isPresentInSource(diff, rightToLeft)) {
				if (reference.isContainment()) {
					Copy copy = copyToSide(comparison, value, rightToLeft);
					if (copy == null) {
						return false;
					}
					insert(comparison, target, targetFeature, source, reference, value, copy.getRoot(), rightToLeft);
					copyIds(copy);
				} else {
					EObject targetValue = counterpart(comparison, value, rightToLeft);
					if (targetValue == null) {
						return false;
					}
					insert(comparison, target, targetFeature, source, reference, value, targetValue, rightToLeft);
				}
			} else {
				remove(target, targetFeature, value);
			}
			return true;
		}
		}
	}

	/** Puts the moved element (on the merged-to side) where its counterpart is on the other side. */
	protected boolean move(Comparison comparison, ReferenceChange change, boolean toLeft) {
		Match moved = comparison.getMatch(change.getValue());
		if (moved == null) {
			return false;
		}
		EObject sourceElement = side(moved, !toLeft);
		EObject targetElement = side(moved, toLeft);
		if (sourceElement == null || targetElement == null || sourceElement.eContainer() == null) {
			return false;
		}
		EObject sourceContainer = sourceElement.eContainer();
		EObject targetContainer = counterpart(comparison, sourceContainer, toLeft);
		if (targetContainer == null) {
			return false;
		}
		EStructuralFeature sourceFeature = sourceElement.eContainmentFeature();
		EStructuralFeature targetFeature = feature(targetContainer, sourceFeature);
		if (targetFeature == null) {
			return false;
		}
		insert(comparison, targetContainer, targetFeature, sourceContainer, sourceFeature, sourceElement, targetElement,
				toLeft);
		return true;
	}

	/** Adds the value to the target's feature at the place its source counterpart has. */
	@SuppressWarnings("unchecked")
	protected void insert(Comparison comparison, EObject target, EStructuralFeature targetFeature, EObject source,
			EStructuralFeature sourceFeature, EObject sourceValue, EObject targetValue, boolean toLeft) {
		if (targetFeature.isMany()) {
			List<Object> list = (List<Object>) target.eGet(targetFeature);
			if (list.contains(targetValue)) {
				return;
			}
			int index = list.size();
			if (source != null) {
				EStructuralFeature feature = feature(source, sourceFeature);
				if (feature != null && feature.isMany()) {
					index = insertionIndex((List<?>) source.eGet(feature), sourceValue, list,
							value -> value instanceof EObject ? counterpart(comparison, (EObject) value, toLeft) : value);
				}
			}
			list.add(Math.min(index, list.size()), targetValue);
		} else {
			target.eSet(targetFeature, targetValue);
		}
	}

	/** Removes the value from the target's feature. */
	protected void remove(EObject target, EStructuralFeature targetFeature, Object value) {
		if (targetFeature.isMany()) {
			((List<?>) target.eGet(targetFeature)).remove(value);
		} else if (target.eGet(targetFeature) == value) {
			target.eUnset(targetFeature);
		}
	}
}
