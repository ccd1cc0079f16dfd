// Stand-in for EMF Compare 2.x (org.eclipse.emf.compare), written from this program's callers.
package org.eclipse.emf.compare.merge;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.eclipse.emf.common.util.Monitor;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.compare.Comparison;
import org.eclipse.emf.compare.Diff;
import org.eclipse.emf.compare.DifferenceKind;
import org.eclipse.emf.compare.DifferenceSource;
import org.eclipse.emf.compare.DifferenceState;
import org.eclipse.emf.compare.Match;
import org.eclipse.emf.compare.MatchResource;
import org.eclipse.emf.compare.ReferenceChange;
import org.eclipse.emf.compare.ResourceAttachmentChange;
import org.eclipse.emf.compare.impl.ComparisonImpl;
import org.eclipse.emf.compare.impl.MatchResourceImpl;
import org.eclipse.emf.compare.internal.utils.ComparisonUtil;
import org.eclipse.emf.compare.utils.EMFCompareCopier;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;

/**
 * The common course of a merge: the difference goes to MERGING; the differences it depends on
 * are merged first (those it requires when it is applied to the other side, those that require it
 * when it is undone); then the change is made; then it is MERGED, and so are the differences it
 * implies and the ones it refines once all their parts are merged.
 */
public abstract class AbstractMerger implements IMerger {
	private int ranking;

	private Registry registry;

	protected AbstractMerger() {
	}

	@Override
	public int getRanking() {
		return ranking;
	}

	@Override
	public void setRanking(int ranking) {
		this.ranking = ranking;
	}

	@Override
	public Registry getRegistry() {
		return registry;
	}

	@Override
	public void setRegistry(Registry registry) {
		this.registry = registry;
	}

	@Override
	public void copyLeftToRight(Diff target, Monitor monitor) {
		merge(target, false, monitor);
	}

	@Override
	public void copyRightToLeft(Diff target, Monitor monitor) {
		merge(target, true, monitor);
	}

	protected void merge(Diff diff, boolean rightToLeft, Monitor monitor) {
		if (diff.getState() != DifferenceState.UNRESOLVED || diff.getMatch() == null) {
			return;
		}
		diff.setState(DifferenceState.MERGING);
		boolean done = false;
		try {
			boolean applying = (diff.getSource() == DifferenceSource.LEFT) != rightToLeft;
			for (Diff dependency : new ArrayList<>(applying ? diff.getRequires() : diff.getRequiredBy())) {
				mergeRelated(dependency, rightToLeft, monitor);
			}
			done = apply(diff, rightToLeft, monitor);
		} finally {
			if (done) {
				diff.setState(DifferenceState.MERGED);
				for (Diff implied : new ArrayList<>(diff.getImplies())) {
					if (implied.getState() == DifferenceState.UNRESOLVED) {
						implied.setState(DifferenceState.MERGED);
					}
				}
				for (Diff refined : new ArrayList<>(diff.getRefines())) {
					completeRefined(refined);
				}
			} else if (diff.getState() == DifferenceState.MERGING) {
				diff.setState(DifferenceState.UNRESOLVED);
			}
		}
	}

	/**
	 * Makes the change of the difference on the side it is merged to. False if it could not be
	 * made (its element is missing there); the difference then stays unresolved.
	 */
	protected abstract boolean apply(Diff diff, boolean rightToLeft, Monitor monitor);

	/** Merges a related difference with the merger the registry gives for it. */
	protected void mergeRelated(Diff diff, boolean rightToLeft, Monitor monitor) {
		if (diff.getState() != DifferenceState.UNRESOLVED) {
			return;
		}
		IMerger merger = registry != null ? registry.getHighestRankingMerger(diff) : isMergerFor(diff) ? this : null;
		if (merger != null) {
			if (rightToLeft) {
				merger.copyRightToLeft(diff, monitor);
			} else {
				merger.copyLeftToRight(diff, monitor);
			}
		}
	}

	private static void completeRefined(Diff refined) {
		if (refined.getState() != DifferenceState.UNRESOLVED) {
			return;
		}
		for (Diff part : refined.getRefinedBy()) {
			if (part.getState() != DifferenceState.MERGED) {
				return;
			}
		}
		refined.setState(DifferenceState.MERGED);
	}

	// ---------------------------------------------------------------- helpers

	protected static EObject side(Match match, boolean left) {
		return left ? match.getLeft() : match.getRight();
	}

	protected static void setSide(Match match, boolean left, EObject value) {
		if (left) {
			match.setLeft(value);
		} else {
			match.setRight(value);
		}
	}

	protected static Resource side(MatchResource matchResource, boolean left) {
		return left ? matchResource.getLeft() : matchResource.getRight();
	}

	/**
	 * Whether the difference's value is present on the side merged from: an ADD is present on the
	 * left only, a DELETE on the right only.
	 */
	protected static boolean isPresentInSource(Diff diff, boolean rightToLeft) {
		return rightToLeft ? diff.getKind() == DifferenceKind.DELETE : diff.getKind() == DifferenceKind.ADD;
	}

	/**
	 * The counterpart of an element on the given side: the other side of its match (null if
	 * missing there), or the element itself if it was not compared.
	 */
	protected static EObject counterpart(Comparison comparison, EObject value, boolean left) {
		Match match = comparison.getMatch(value);
		return match == null ? value : side(match, left);
	}

	/** The feature of the element's class that corresponds to the given feature (same name). */
	protected static EStructuralFeature feature(EObject eObject, EStructuralFeature feature) {
		if (feature.getEContainingClass() != null && feature.getEContainingClass().isSuperTypeOf(eObject.eClass())) {
			return feature;
		}
		return eObject.eClass().getEStructuralFeature(feature.getName());
	}

	/**
	 * Where to insert a value in the target list: after the last preceding value of the source
	 * list that the target list has, else first.
	 */
	protected static int insertionIndex(List<?> sourceList, Object sourceValue, List<?> targetList,
			Function<Object, Object> toTarget) {
		int position = sourceList.indexOf(sourceValue);
		for (int i = position - 1; i >= 0; i--) {
			Object target = toTarget.apply(sourceList.get(i));
			int index = target == null ? -1 : targetList.indexOf(target);
			if (index >= 0) {
				return index + 1;
			}
		}
		return 0;
	}

	/** The copier used to bring elements to the other side. */
	protected EMFCompareCopier createCopier() {
		return new EMFCompareCopier();
	}

	/** An element brought to the other side, with each copied element and its original. */
	protected static final class Copy {
		final EObject root;

		final List<EObject[]> pairs;

		Copy(EObject root, List<EObject[]> pairs) {
			this.root = root;
			this.pairs = pairs;
		}

		public EObject getRoot() {
			return root;
		}
	}

	/**
	 * The element's counterpart on the given side, copied from it if there is none yet. A fresh
	 * copy's elements become the matches' elements on that side, and the differences that would
	 * add them there are done with it.
	 */
	protected Copy copyToSide(Comparison comparison, EObject source, boolean left) {
		Match match = comparison.getMatch(source);
		EObject existing = match == null ? null : side(match, left);
		List<EObject[]> pairs = new ArrayList<>();
		if (existing != null && (existing.eContainer() != null || existing.eResource() != null)) {
			return new Copy(existing, pairs);
		}
		EObject copy = existing;
		// the copier's own record of what it copied pairs the contents of a fresh copy (a copy
		// made elsewhere is paired by walking both trees alike)
		EMFCompareCopier copier = null;
		if (copy == null) {
			copier = createCopier();
			copy = copier.copy(source);
			if (copy == null) {
				return null;
			}
			if (match != null) {
				setSide(match, left, copy);
			}
			copyReferencesOfUnmatched(comparison, copier);
		}
		pairs.add(new EObject[] { source, copy });
		TreeIterator<EObject> sources = source.eAllContents();
		TreeIterator<EObject> copies = copier == null ? copy.eAllContents() : null;
		while (sources.hasNext() && (copies == null || copies.hasNext())) {
			EObject a = sources.next();
			EObject b = copies == null ? copier.get(a) : copies.next();
			if (b == null) {
				continue;
			}
			if (!a.eClass().getName().equals(b.eClass().getName())) {
				break;
			}
			pairs.add(new EObject[] { a, b });
			Match submatch = comparison.getMatch(a);
			if (submatch != null && side(submatch, left) == null) {
				setSide(submatch, left, b);
				Diff attachment = attachmentOf(submatch, a);
				if (attachment != null && attachment.getState() == DifferenceState.UNRESOLVED) {
					attachment.setState(DifferenceState.MERGED);
				}
			}
		}
		return new Copy(copy, pairs);
	}

	/**
	 * Gives the copied elements that the comparison left out (such as a profile's definition) the
	 * references they have: no differences bring those over. References to copied elements go to
	 * their copies; the others (but two-way ones) stay as they are.
	 */
	@SuppressWarnings("unchecked")
	private static void copyReferencesOfUnmatched(Comparison comparison, EMFCompareCopier copier) {
		for (Map.Entry<EObject, EObject> entry : new ArrayList<>(copier.entrySet())) {
			EObject original = entry.getKey();
			if (comparison.getMatch(original) != null) {
				continue;
			}
			for (EReference reference : original.eClass().getEAllReferences()) {
				EStructuralFeature target = feature(entry.getValue(), reference);
				if (reference.isContainment() || reference.isContainer() || reference.isDerived() || !reference.isChangeable()
						|| !original.eIsSet(reference) || target == null) {
					continue;
				}
				List<Object> values = reference.isMany() ? (List<Object>) original.eGet(reference, false)
						: Collections.singletonList(original.eGet(reference, false));
				for (Object value : values) {
					Object copied = copier.get(value) != null ? copier.get(value) : reference.getEOpposite() == null ? value : null;
					if (copied == null) {
						continue;
					}
					if (reference.isMany()) {
						((List<Object>) entry.getValue().eGet(target)).add(copied);
					} else {
						entry.getValue().eSet(target, copied);
					}
				}
			}
		}
	}

	/** The difference that adds or removes the element of a match in its container or resource. */
	protected static Diff attachmentOf(Match match, EObject element) {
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

	/** Gives the copies, now placed, the XMI ids of their originals. */
	protected static void copyIds(Copy copy) {
		for (EObject[] pair : copy.pairs) {
			Resource sourceResource = pair[0].eResource();
			Resource targetResource = pair[1].eResource();
			if (sourceResource instanceof XMLResource && targetResource instanceof XMLResource) {
				String id = ((XMLResource) sourceResource).getID(pair[0]);
				if (id != null && targetResource.getEObject(id) == null) {
					((XMLResource) targetResource).setID(pair[1], id);
				}
			}
		}
	}

	/**
	 * The resource on the given side that matches the source resource; created (in that side's
	 * resource set, under the same URI) if there is none and create is true.
	 */
	protected static Resource counterpartResource(Comparison comparison, Resource sourceResource, boolean left,
			boolean create) {
		MatchResource found = null;
		for (MatchResource matchResource : comparison.getMatchedResources()) {
			if (side(matchResource, !left) == sourceResource) {
				found = matchResource;
				Resource existing = side(matchResource, left);
				if (existing != null || !create) {
					return existing;
				}
				break;
			}
		}
		if (!create) {
			return null;
		}
		ResourceSet resourceSet = comparison instanceof ComparisonImpl ? ((ComparisonImpl) comparison).getResourceSet(left) : null;
		if (resourceSet == null) {
			for (MatchResource matchResource : comparison.getMatchedResources()) {
				Resource resource = side(matchResource, left);
				if (resource != null && resource.getResourceSet() != null) {
					resourceSet = resource.getResourceSet();
					break;
				}
			}
		}
		if (resourceSet == null) {
			return null;
		}
		URI uri = sourceResource.getURI();
		Resource created = resourceSet.getResource(uri, false);
		if (created == null) {
			created = resourceSet.createResource(uri);
		}
		if (created == null) {
			created = new XMIResourceImpl(uri);
			resourceSet.getResources().add(created);
		}
		if (found == null) {
			found = new MatchResourceImpl();
			if (left) {
				found.setRight(sourceResource);
			} else {
				found.setLeft(sourceResource);
			}
			comparison.getMatchedResources().add(found);
		}
		if (left) {
			found.setLeft(created);
		} else {
			found.setRight(created);
		}
		return created;
	}

	/** The comparison a difference belongs to. */
	protected static Comparison comparisonOf(Diff diff) {
		return ComparisonUtil.getComparison(diff);
	}
}
