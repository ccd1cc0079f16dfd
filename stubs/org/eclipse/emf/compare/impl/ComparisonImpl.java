// Stand-in for EMF Compare 2.x (org.eclipse.emf.compare), written from this program's callers.
package org.eclipse.emf.compare.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.Diagnostic;
import org.eclipse.emf.common.util.ECollections;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.compare.ComparePackage;
import org.eclipse.emf.compare.Comparison;
import org.eclipse.emf.compare.Diff;
import org.eclipse.emf.compare.Match;
import org.eclipse.emf.compare.MatchResource;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.ResourceSet;

public class ComparisonImpl extends CompareObjectImpl implements Comparison {
	/** Element of either side to its match; rebuilt when the match tree changes. */
	private Map<EObject, Match> index;

	private ResourceSet leftResourceSet;

	private ResourceSet rightResourceSet;

	public ComparisonImpl() {
		super(ComparePackage.COMPARISON);
	}

	@Override
	public EList<MatchResource> getMatchedResources() {
		return list(ComparePackage.COMPARISON__MATCHED_RESOURCES);
	}

	@Override
	public EList<Match> getMatches() {
		return list(ComparePackage.COMPARISON__MATCHES);
	}

	@Override
	public boolean isThreeWay() {
		return Boolean.TRUE.equals(eGet(ComparePackage.COMPARISON__THREE_WAY));
	}

	@Override
	public Diagnostic getDiagnostic() {
		return get(ComparePackage.COMPARISON__DIAGNOSTIC);
	}

	@Override
	public void setDiagnostic(Diagnostic diagnostic) {
		set(ComparePackage.COMPARISON__DIAGNOSTIC, diagnostic);
	}

	@Override
	public EList<Diff> getDifferences() {
		EList<Diff> result = new BasicEList<>();
		for (Match match : getMatches()) {
			collectDifferences(match, result);
		}
		return ECollections.unmodifiableEList(result);
	}

	private static void collectDifferences(Match match, List<Diff> result) {
		result.addAll(match.getDifferences());
		for (Match submatch : match.getSubmatches()) {
			collectDifferences(submatch, result);
		}
	}

	@Override
	public Match getMatch(EObject element) {
		if (element == null) {
			return null;
		}
		if (index == null) {
			Map<EObject, Match> built = new HashMap<>();
			List<Match> pending = new ArrayList<>(getMatches());
			while (!pending.isEmpty()) {
				Match match = pending.remove(pending.size() - 1);
				put(built, match.getLeft(), match);
				put(built, match.getRight(), match);
				put(built, match.getOrigin(), match);
				pending.addAll(match.getSubmatches());
			}
			index = built;
		}
		return index.get(element);
	}

	private static void put(Map<EObject, Match> index, EObject element, Match match) {
		if (element != null) {
			index.put(element, match);
		}
	}

	/** A match was added or removed somewhere in the tree. */
	void matchesChanged() {
		index = null;
	}

	/** A side of a match changed. */
	void sideChanged(Match match, Object oldValue, Object newValue) {
		if (index != null) {
			if (oldValue != null && index.get(oldValue) == match) {
				index.remove(oldValue);
			}
			if (newValue instanceof EObject) {
				index.put((EObject) newValue, match);
			}
		}
	}

	/** The resource set of the compared left (true) or right (false) side, if it was one. */
	public ResourceSet getResourceSet(boolean left) {
		return left ? leftResourceSet : rightResourceSet;
	}

	public void setResourceSets(ResourceSet left, ResourceSet right) {
		this.leftResourceSet = left;
		this.rightResourceSet = right;
	}

	@Override
	public boolean eNotificationRequired() {
		// Always true here, so eNotify runs even when no adapter is attached. EMF's default is
		// true only while adapters are attached and delivery is on.
		return true;
	}

	@Override
	public void eNotify(Notification notification) {
		super.eNotify(notification);
		if (notification.getFeature() == ComparePackage.COMPARISON__MATCHES) {
			matchesChanged();
		}
	}
}
