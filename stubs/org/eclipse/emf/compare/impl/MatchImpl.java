// Stand-in for EMF Compare 2.x (org.eclipse.emf.compare), written from this program's callers.
package org.eclipse.emf.compare.impl;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.compare.ComparePackage;
import org.eclipse.emf.compare.Comparison;
import org.eclipse.emf.compare.Diff;
import org.eclipse.emf.compare.Match;
import org.eclipse.emf.ecore.EObject;

public class MatchImpl extends CompareObjectImpl implements Match {

	public MatchImpl() {
		super(ComparePackage.MATCH);
	}

	@Override
	public EList<Match> getSubmatches() {
		return list(ComparePackage.MATCH__SUBMATCHES);
	}

	@Override
	public EObject getLeft() {
		return get(ComparePackage.MATCH__LEFT);
	}

	@Override
	public void setLeft(EObject value) {
		set(ComparePackage.MATCH__LEFT, value);
	}

	@Override
	public EObject getRight() {
		return get(ComparePackage.MATCH__RIGHT);
	}

	@Override
	public void setRight(EObject value) {
		set(ComparePackage.MATCH__RIGHT, value);
	}

	@Override
	public EObject getOrigin() {
		return get(ComparePackage.MATCH__ORIGIN);
	}

	@Override
	public void setOrigin(EObject value) {
		set(ComparePackage.MATCH__ORIGIN, value);
	}

	@Override
	public EList<Diff> getDifferences() {
		return list(ComparePackage.MATCH__DIFFERENCES);
	}

	@Override
	public Comparison getComparison() {
		EObject container = eContainer();
		while (container != null && !(container instanceof Comparison)) {
			container = container.eContainer();
		}
		return (Comparison) container;
	}

	@Override
	public Iterable<Match> getAllSubmatches() {
		List<Match> result = new ArrayList<>();
		collect(this, result);
		return result;
	}

	private static void collect(Match match, List<Match> result) {
		for (Match submatch : match.getSubmatches()) {
			result.add(submatch);
			collect(submatch, result);
		}
	}

	@Override
	public Iterable<Diff> getAllDifferences() {
		List<Diff> result = new ArrayList<>(getDifferences());
		for (Match submatch : getAllSubmatches()) {
			result.addAll(submatch.getDifferences());
		}
		return result;
	}

	@Override
	public boolean eNotificationRequired() {
		// Forced true, unlike EMF's default, so changes to sides and submatches reach the
		// comparison even without adapters.
		return true;
	}

	@Override
	public void eNotify(Notification notification) {
		super.eNotify(notification);
		Object feature = notification.getFeature();
		if (feature == ComparePackage.MATCH__SUBMATCHES) {
			ComparisonImpl comparison = comparison();
			if (comparison != null) {
				comparison.matchesChanged();
			}
		} else if (feature == ComparePackage.MATCH__LEFT || feature == ComparePackage.MATCH__RIGHT
				|| feature == ComparePackage.MATCH__ORIGIN) {
			ComparisonImpl comparison = comparison();
			if (comparison != null) {
				comparison.sideChanged(this, notification.getOldValue(), notification.getNewValue());
			}
		}
	}

	private ComparisonImpl comparison() {
		Comparison comparison = getComparison();
		return comparison instanceof ComparisonImpl ? (ComparisonImpl) comparison : null;
	}
}
