// Stand-in for EMF Compare 2.x (org.eclipse.emf.compare), written from this program's callers.
package org.eclipse.emf.compare.internal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.util.BasicDiagnostic;
import org.eclipse.emf.common.util.Diagnostic;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.compare.AttributeChange;
import org.eclipse.emf.compare.Comparison;
import org.eclipse.emf.compare.Diff;
import org.eclipse.emf.compare.DifferenceKind;
import org.eclipse.emf.compare.DifferenceSource;
import org.eclipse.emf.compare.Match;
import org.eclipse.emf.compare.MatchResource;
import org.eclipse.emf.compare.ReferenceChange;
import org.eclipse.emf.compare.ResourceAttachmentChange;
import org.eclipse.emf.compare.impl.AttributeChangeImpl;
import org.eclipse.emf.compare.impl.ComparisonImpl;
import org.eclipse.emf.compare.impl.MatchImpl;
import org.eclipse.emf.compare.impl.MatchResourceImpl;
import org.eclipse.emf.compare.impl.ReferenceChangeImpl;
import org.eclipse.emf.compare.impl.ResourceAttachmentChangeImpl;
import org.eclipse.emf.compare.scope.IComparisonScope;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.util.FeatureMapUtil;
import org.eclipse.emf.ecore.xmi.XMLResource;

/**
 * The phases of a two-way comparison: matching, differencing and requirements.
 */
public class ComparisonEngine {
	public static final String DIAGNOSTIC_SOURCE = "org.eclipse.emf.compare";

	/** The elements and resources of one side that the scope covers. */
	private static final class Side {
		final List<Resource> resources = new ArrayList<>();

		final List<EObject> objects = new ArrayList<>();

		final Set<EObject> covered = new HashSet<>();

		ResourceSet resourceSet;
	}

	private final IComparisonScope scope;

	private final BasicDiagnostic diagnostic = new BasicDiagnostic(Diagnostic.OK, DIAGNOSTIC_SOURCE, 0, "Comparison", null);

	private final Side left = new Side();

	private final Side right = new Side();

	private final Map<EObject, EObject> leftToRight = new HashMap<>();

	private final Map<EObject, EObject> rightToLeft = new HashMap<>();

	private final Map<Resource, Resource> leftToRightResource = new LinkedHashMap<>();

	private final Map<EObject, Match> matches = new HashMap<>();

	/** The difference that adds or removes the element of a one-sided match. */
	private final Map<Match, Diff> attachments = new HashMap<>();

	private ComparisonImpl comparison;

	public ComparisonEngine(IComparisonScope scope) {
		this.scope = scope;
	}

	public BasicDiagnostic getDiagnostic() {
		return diagnostic;
	}

	// ---------------------------------------------------------------- matching

	public Comparison match() {
		comparison = new ComparisonImpl();
		collect(left, scope.getLeft());
		collect(right, scope.getRight());
		// When the scope has an origin, this stub only records an INFO diagnostic and compares
		// left against right. EMF Compare would instead run a three-way comparison against the
		// origin.
		if (scope.getOrigin() != null) {
			diagnostic.add(new BasicDiagnostic(Diagnostic.INFO, DIAGNOSTIC_SOURCE, 0,
					"Two-way comparison: the origin of the scope is not compared", null));
		}
		comparison.setResourceSets(left.resourceSet, right.resourceSet);

		matchResourcesByURI();
		matchById();
		matchResourcesByRoots();
		// Elements without an id are paired here by class and by rank among siblings of matched
		// containers. EMF Compare's default match engine pairs such elements by a proximity
		// measure, so reordered or edited elements can pair differently in this stub.
		matchByPlace();
		createMatchResources();
		createMatches();
		return comparison;
	}

	private void collect(Side side, Notifier notifier) {
		if (notifier instanceof ResourceSet) {
			side.resourceSet = (ResourceSet) notifier;
			for (Iterator<? extends Resource> it = scope.getCoveredResources((ResourceSet) notifier); it.hasNext();) {
				addResource(side, it.next());
			}
		} else if (notifier instanceof Resource) {
			side.resourceSet = ((Resource) notifier).getResourceSet();
			addResource(side, (Resource) notifier);
		} else if (notifier instanceof EObject) {
			EObject root = (EObject) notifier;
			side.resourceSet = root.eResource() == null ? null : root.eResource().getResourceSet();
			addObject(side, root);
			for (Iterator<? extends EObject> it = scope.getChildren(root); it.hasNext();) {
				addObject(side, it.next());
			}
		}
	}

	private void addResource(Side side, Resource resource) {
		side.resources.add(resource);
		for (Iterator<? extends EObject> it = scope.getCoveredEObjects(resource); it.hasNext();) {
			addObject(side, it.next());
		}
	}

	private static void addObject(Side side, EObject eObject) {
		if (side.covered.add(eObject)) {
			side.objects.add(eObject);
		}
	}

	/** The element's id: its id attribute, else its XMI id; null if it has neither. */
	public static String getId(EObject eObject) {
		String id = EcoreUtil.getID(eObject);
		if (id == null) {
			Resource resource = eObject.eResource();
			if (resource instanceof XMLResource) {
				id = ((XMLResource) resource).getID(eObject);
			}
		}
		return id;
	}

	private void pair(EObject l, EObject r) {
		leftToRight.put(l, r);
		rightToLeft.put(r, l);
	}

	private void matchResourcesByURI() {
		for (Resource l : left.resources) {
			for (Resource r : right.resources) {
				if (!leftToRightResource.containsValue(r) && l.getURI() != null && l.getURI().equals(r.getURI())) {
					leftToRightResource.put(l, r);
					break;
				}
			}
		}
	}

	private void matchById() {
		Map<String, EObject> rightIds = new HashMap<>();
		for (EObject r : right.objects) {
			String id = getId(r);
			if (id != null && rightIds.putIfAbsent(id, r) != null) {
				duplicateId(id);
			}
		}
		Set<String> leftIds = new HashSet<>();
		for (EObject l : left.objects) {
			String id = getId(l);
			if (id == null) {
				continue;
			}
			if (!leftIds.add(id)) {
				duplicateId(id);
				continue;
			}
			EObject r = rightIds.get(id);
			if (r != null && !rightToLeft.containsKey(r)) {
				pair(l, r);
			}
		}
	}

	private void duplicateId(String id) {
		diagnostic.add(new BasicDiagnostic(Diagnostic.WARNING, DIAGNOSTIC_SOURCE, 0,
				"The id " + id + " is used by more than one element of a side; only the first is matched by it", null));
	}

	/** Resources not matched by URI are matched when they hold matched roots, else by file name. */
	private void matchResourcesByRoots() {
		for (Resource l : left.resources) {
			if (leftToRightResource.containsKey(l)) {
				continue;
			}
			for (EObject root : l.getContents()) {
				EObject r = leftToRight.get(root);
				if (r != null && r.eContainer() == null && r.eResource() != null && right.resources.contains(r.eResource())
						&& !leftToRightResource.containsValue(r.eResource())) {
					leftToRightResource.put(l, r.eResource());
					break;
				}
			}
		}
		for (Resource l : left.resources) {
			if (leftToRightResource.containsKey(l) || l.getURI() == null) {
				continue;
			}
			for (Resource r : right.resources) {
				if (!leftToRightResource.containsValue(r) && r.getURI() != null
						&& Objects.equals(l.getURI().lastSegment(), r.getURI().lastSegment())) {
					leftToRightResource.put(l, r);
					break;
				}
			}
		}
	}

	/**
	 * Elements without an id are matched by their place: same containing feature of matched
	 * containers (or same matched resource), same class, same rank among such siblings.
	 */
	private void matchByPlace() {
		for (EObject l : left.objects) {
			if (leftToRight.containsKey(l) || getId(l) != null) {
				continue;
			}
			List<?> leftSiblings;
			List<?> rightCandidates;
			EObject container = l.eContainer();
			if (container != null && left.covered.contains(container)) {
				EObject rightContainer = leftToRight.get(container);
				if (rightContainer == null) {
					continue;
				}
				EStructuralFeature feature = l.eContainmentFeature();
				EStructuralFeature rightFeature = counterpart(rightContainer, feature);
				if (rightFeature == null) {
					continue;
				}
				leftSiblings = values(container, feature);
				rightCandidates = values(rightContainer, rightFeature);
			} else if (container == null && l.eResource() != null && leftToRightResource.containsKey(l.eResource())) {
				leftSiblings = l.eResource().getContents();
				rightCandidates = leftToRightResource.get(l.eResource()).getContents();
			} else {
				continue;
			}
			String className = l.eClass().getName();
			int rank = 0;
			for (Object sibling : leftSiblings) {
				if (sibling == l) {
					break;
				}
				if (isPlaceMatchable(sibling, className, left)) {
					rank++;
				}
			}
			for (Object candidate : rightCandidates) {
				if (isPlaceMatchable(candidate, className, right)) {
					if (rank == 0) {
						if (!rightToLeft.containsKey(candidate)) {
							pair(l, (EObject) candidate);
						}
						break;
					}
					rank--;
				}
			}
		}
	}

	private static boolean isPlaceMatchable(Object object, String className, Side side) {
		return object instanceof EObject && side.covered.contains(object) && getId((EObject) object) == null
				&& className.equals(((EObject) object).eClass().getName());
	}

	private void createMatchResources() {
		Set<Resource> matchedRight = new HashSet<>();
		for (Resource l : left.resources) {
			MatchResource matchResource = new MatchResourceImpl();
			matchResource.setLeft(l);
			Resource r = leftToRightResource.get(l);
			if (r != null) {
				matchResource.setRight(r);
				matchedRight.add(r);
			}
			comparison.getMatchedResources().add(matchResource);
		}
		for (Resource r : right.resources) {
			if (!matchedRight.contains(r)) {
				MatchResource matchResource = new MatchResourceImpl();
				matchResource.setRight(r);
				comparison.getMatchedResources().add(matchResource);
			}
		}
	}

	private void createMatches() {
		for (EObject l : left.objects) {
			Match match = new MatchImpl();
			match.setLeft(l);
			EObject r = leftToRight.get(l);
			if (r != null) {
				match.setRight(r);
				matches.put(r, match);
			}
			matches.put(l, match);
		}
		for (EObject r : right.objects) {
			if (!rightToLeft.containsKey(r)) {
				Match match = new MatchImpl();
				match.setRight(r);
				matches.put(r, match);
			}
		}
		List<Match> roots = new ArrayList<>();
		for (EObject l : left.objects) {
			attach(matches.get(l), l, left, roots);
		}
		for (EObject r : right.objects) {
			if (!rightToLeft.containsKey(r)) {
				attach(matches.get(r), r, right, roots);
			}
		}
		comparison.getMatches().addAll(roots);
	}

	private void attach(Match match, EObject element, Side side, List<Match> roots) {
		EObject container = element.eContainer();
		Match parent = container != null && side.covered.contains(container) ? matches.get(container) : null;
		if (parent != null) {
			parent.getSubmatches().add(match);
		} else {
			roots.add(match);
		}
	}

	// ---------------------------------------------------------------- differences

	public void diff() {
		List<Match> all = new ArrayList<>();
		for (Match root : comparison.getMatches()) {
			all.add(root);
			for (Match submatch : root.getAllSubmatches()) {
				all.add(submatch);
			}
		}
		for (Match match : all) {
			if (isInComparableContainment(match.getLeft() != null ? match.getLeft() : match.getRight())) {
				computeDifferences(match);
			}
		}
		for (Resource resource : left.resources) {
			for (EObject root : resource.getContents()) {
				Match match = matches.get(root);
				if (match != null && match.getRight() == null) {
					attachments.put(match, resourceChange(match, DifferenceKind.ADD, resource));
				}
			}
		}
		for (Resource resource : right.resources) {
			for (EObject root : resource.getContents()) {
				Match match = matches.get(root);
				if (match != null && match.getLeft() == null) {
					attachments.put(match, resourceChange(match, DifferenceKind.DELETE, resource));
				}
			}
		}
	}

	/**
	 * Ecore features that hold the generic form of another one (eGenericSuperTypes of eSuperTypes and
	 * so on): only the plain form is compared, since setting it sets the generic one.
	 */
	private static final Set<EStructuralFeature> MIRRORED = Set.of(EcorePackage.Literals.ECLASS__EGENERIC_SUPER_TYPES,
			EcorePackage.Literals.ETYPED_ELEMENT__EGENERIC_TYPE, EcorePackage.Literals.EOPERATION__EGENERIC_EXCEPTIONS);

	/** Whether differences of the feature are computed. */
	public static boolean isComparable(EStructuralFeature feature) {
		if (MIRRORED.contains(feature) || feature.isDerived() || feature.isTransient() || !feature.isChangeable()
				|| FeatureMapUtil.isFeatureMap(feature)) {
			return false;
		}
		return !(feature instanceof EReference) || !((EReference) feature).isContainer();
	}

	/** Whether the element and its containers are held by compared containment features. */
	private static boolean isInComparableContainment(EObject eObject) {
		for (EObject current = eObject; current.eContainer() != null; current = current.eContainer()) {
			if (!isComparable(current.eContainmentFeature())) {
				return false;
			}
		}
		return true;
	}

	/** The feature of the element's class with the same name as the given one. */
	public static EStructuralFeature counterpart(EObject eObject, EStructuralFeature feature) {
		EClass eClass = eObject.eClass();
		if (feature.getEContainingClass() != null && feature.getEContainingClass().isSuperTypeOf(eClass)) {
			return feature;
		}
		return eClass.getEStructuralFeature(feature.getName());
	}

	/** The values of the feature, as a list (empty or one element for a single-valued one). */
	public static List<?> values(EObject eObject, EStructuralFeature feature) {
		Object value = eObject.eGet(feature);
		if (feature.isMany()) {
			return (List<?>) value;
		}
		return value == null ? Collections.emptyList() : Collections.singletonList(value);
	}

	private void computeDifferences(Match match) {
		EObject l = match.getLeft();
		EObject r = match.getRight();
		EClass eClass = (l != null ? l : r).eClass();
		for (EStructuralFeature feature : eClass.getEAllStructuralFeatures()) {
			if (!isComparable(feature)) {
				continue;
			}
			EStructuralFeature lf = l == null ? null : feature;
			EStructuralFeature rf = r == null ? null : counterpart(r, feature);
			if (l != null && r != null && (rf == null || !isComparable(rf))) {
				continue;
			}
			if (feature instanceof EReference && ((EReference) feature).isContainment()) {
				containmentDifferences(match, l, r, (EReference) lf, (EReference) rf);
			} else if (feature instanceof EReference) {
				referenceDifferences(match, l, r, (EReference) lf, (EReference) rf);
			} else if (l != null && r != null) {
				attributeDifferences(match, l, r, (EAttribute) lf, (EAttribute) rf);
			}
		}
	}

	private void containmentDifferences(Match match, EObject l, EObject r, EReference lf, EReference rf) {
		if (l != null) {
			for (Object value : values(l, lf)) {
				EObject child = (EObject) value;
				Match childMatch = left.covered.contains(child) ? matches.get(child) : null;
				if (childMatch == null) {
					continue;
				}
				EObject rightChild = childMatch.getRight();
				if (rightChild == null) {
					attachments.put(childMatch, referenceChange(match, DifferenceKind.ADD, lf, child));
				} else {
					EObject rightContainer = rightChild.eContainer();
					// A MOVE is reported only when the right child sits under another container or
					// in a differently named feature. Unlike EMF Compare, a reorder within the
					// same ordered containment list produces no difference here.
					if (rightContainer == null || matches.get(rightContainer) != match
							|| !rightChild.eContainmentFeature().getName().equals(lf.getName())) {
						referenceChange(match, DifferenceKind.MOVE, lf, child);
					}
				}
			}
		}
		if (r != null) {
			for (Object value : values(r, rf)) {
				EObject child = (EObject) value;
				Match childMatch = right.covered.contains(child) ? matches.get(child) : null;
				if (childMatch != null && childMatch.getLeft() == null) {
					attachments.put(childMatch, referenceChange(match, DifferenceKind.DELETE, lf != null ? lf : rf, child));
				}
			}
		}
	}

	private void referenceDifferences(Match match, EObject l, EObject r, EReference lf, EReference rf) {
		EReference reference = lf != null ? lf : rf;
		if (reference.isMany()) {
			List<?> leftValues = l == null ? Collections.emptyList() : values(l, lf);
			List<?> rightValues = r == null ? Collections.emptyList() : values(r, rf);
			// Multi-valued references yield only ADD and DELETE here. EMF Compare also reports
			// MOVE differences for values whose position changed in an ordered feature.
			for (Object value : leftValues) {
				if (!containsSame(rightValues, value)) {
					referenceChange(match, DifferenceKind.ADD, reference, (EObject) value);
				}
			}
			for (Object value : rightValues) {
				if (!containsSame(leftValues, value)) {
					referenceChange(match, DifferenceKind.DELETE, reference, (EObject) value);
				}
			}
		} else if (l != null && r != null) {
			Object leftValue = l.eGet(lf);
			Object rightValue = r.eGet(rf);
			if (!isSame(leftValue, rightValue)) {
				referenceChange(match, DifferenceKind.CHANGE, reference, (EObject) (leftValue != null ? leftValue : rightValue));
			}
		} else if (l != null) {
			Object value = l.eGet(lf);
			if (value != null) {
				referenceChange(match, DifferenceKind.ADD, reference, (EObject) value);
			}
		} else {
			Object value = r.eGet(rf);
			if (value != null) {
				referenceChange(match, DifferenceKind.DELETE, reference, (EObject) value);
			}
		}
	}

	private void attributeDifferences(Match match, EObject l, EObject r, EAttribute lf, EAttribute rf) {
		if (lf.isMany()) {
			// Multi-valued attributes are compared as bags here, so a change of order alone yields
			// no difference. EMF Compare reports a MOVE for that case in ordered features.
			List<Object> remaining = new ArrayList<>(values(r, rf));
			for (Object value : values(l, lf)) {
				int index = indexOfEqual(remaining, value);
				if (index >= 0) {
					remaining.remove(index);
				} else {
					attributeChange(match, DifferenceKind.ADD, lf, value);
				}
			}
			for (Object value : remaining) {
				attributeChange(match, DifferenceKind.DELETE, lf, value);
			}
		} else {
			Object leftValue = l.eGet(lf);
			Object rightValue = r.eGet(rf);
			if (!Objects.deepEquals(leftValue, rightValue)) {
				attributeChange(match, DifferenceKind.CHANGE, lf, leftValue != null ? leftValue : rightValue);
			}
		}
	}

	private static int indexOfEqual(List<Object> values, Object value) {
		for (int i = 0; i < values.size(); i++) {
			if (Objects.deepEquals(values.get(i), value)) {
				return i;
			}
		}
		return -1;
	}

	private boolean containsSame(List<?> values, Object value) {
		for (Object candidate : values) {
			if (isSame(candidate, value)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Two reference values are the same if they are one element, the two sides of one match, or
	 * (both outside the comparison) elements of the same URI.
	 */
	private boolean isSame(Object a, Object b) {
		if (a == b) {
			return true;
		}
		if (!(a instanceof EObject) || !(b instanceof EObject)) {
			return false;
		}
		Match ma = matches.get(a);
		Match mb = matches.get(b);
		if (ma != null || mb != null) {
			return ma == mb;
		}
		URI ua = EcoreUtil.getURI((EObject) a);
		return ua != null && ua.equals(EcoreUtil.getURI((EObject) b));
	}

	private static ReferenceChange referenceChange(Match match, DifferenceKind kind, EReference reference, EObject value) {
		ReferenceChange diff = new ReferenceChangeImpl();
		diff.setKind(kind);
		diff.setSource(DifferenceSource.LEFT);
		diff.setReference(reference);
		diff.setValue(value);
		match.getDifferences().add(diff);
		return diff;
	}

	private static AttributeChange attributeChange(Match match, DifferenceKind kind, EAttribute attribute, Object value) {
		AttributeChange diff = new AttributeChangeImpl();
		diff.setKind(kind);
		diff.setSource(DifferenceSource.LEFT);
		diff.setAttribute(attribute);
		diff.setValue(value);
		match.getDifferences().add(diff);
		return diff;
	}

	private static ResourceAttachmentChange resourceChange(Match match, DifferenceKind kind, Resource resource) {
		ResourceAttachmentChange diff = new ResourceAttachmentChangeImpl();
		diff.setKind(kind);
		diff.setSource(DifferenceSource.LEFT);
		diff.setResourceURI(resource.getURI() == null ? null : resource.getURI().toString());
		match.getDifferences().add(diff);
		return diff;
	}

	// ---------------------------------------------------------------- requirements

	/**
	 * Sets what each difference requires: an element must be added before what is added in it or
	 * refers to it, and what is deleted in an element or refers to it must be deleted before it.
	 * Differences on the two ends of a bidirectional reference imply each other.
	 */
	public void requirements() {
		List<Diff> differences = comparison.getDifferences();
		for (Diff diff : differences) {
			Match match = diff.getMatch();
			Diff own = attachments.get(match);
			if (own != null && own != diff) {
				if (match.getRight() == null && own.getKind() == DifferenceKind.ADD) {
					addRequires(diff, own);
				} else if (match.getLeft() == null && own.getKind() == DifferenceKind.DELETE) {
					addRequires(own, diff);
				}
			}
			if (!(diff instanceof ReferenceChange)) {
				continue;
			}
			ReferenceChange change = (ReferenceChange) diff;
			EReference reference = change.getReference();
			if (!reference.isContainment()) {
				if (change.getKind() == DifferenceKind.CHANGE) {
					if (match.getLeft() != null) {
						valueRequirement(change, match.getLeft().eGet(counterpart(match.getLeft(), reference)), DifferenceKind.ADD);
					}
					if (match.getRight() != null) {
						valueRequirement(change, match.getRight().eGet(counterpart(match.getRight(), reference)), DifferenceKind.DELETE);
					}
				} else {
					valueRequirement(change, change.getValue(), change.getKind());
				}
			} else if (change.getKind() == DifferenceKind.MOVE) {
				Match moved = matches.get(change.getValue());
				EObject oldContainer = moved == null || moved.getRight() == null ? null : moved.getRight().eContainer();
				Match oldMatch = oldContainer == null ? null : matches.get(oldContainer);
				Diff removal = oldMatch == null || oldMatch.getLeft() != null ? null : attachments.get(oldMatch);
				if (removal != null && removal.getKind() == DifferenceKind.DELETE) {
					addRequires(removal, change);
				}
			}
		}
		linkOpposites(differences);
	}

	private void valueRequirement(Diff diff, Object value, DifferenceKind kind) {
		Match valueMatch = value instanceof EObject ? matches.get(value) : null;
		Diff attachment = valueMatch == null ? null : attachments.get(valueMatch);
		if (attachment == null || attachment == diff) {
			return;
		}
		if (kind == DifferenceKind.ADD && valueMatch.getRight() == null && attachment.getKind() == DifferenceKind.ADD) {
			addRequires(diff, attachment);
		} else if (kind == DifferenceKind.DELETE && valueMatch.getLeft() == null
				&& attachment.getKind() == DifferenceKind.DELETE) {
			addRequires(attachment, diff);
		}
	}

	private static void addRequires(Diff diff, Diff required) {
		if (diff != required && !diff.getRequires().contains(required)) {
			diff.getRequires().add(required);
		}
	}

	private void linkOpposites(List<Diff> differences) {
		Map<List<Object>, Diff> byEnds = new HashMap<>();
		List<ReferenceChange> candidates = new ArrayList<>();
		for (Diff diff : differences) {
			if (diff instanceof ReferenceChange) {
				ReferenceChange change = (ReferenceChange) diff;
				EReference reference = change.getReference();
				Match valueMatch = matches.get(change.getValue());
				if (!reference.isContainment() && reference.getEOpposite() != null
						&& !reference.getEOpposite().isContainment() && valueMatch != null) {
					byEnds.put(List.of(change.getMatch(), reference.getName(), valueMatch, change.getKind()), change);
					candidates.add(change);
				}
			}
		}
		for (ReferenceChange change : candidates) {
			Match valueMatch = matches.get(change.getValue());
			Diff partner = byEnds.get(List.of(valueMatch, change.getReference().getEOpposite().getName(), change.getMatch(),
					change.getKind()));
			if (partner != null && partner != change && !change.getImplies().contains(partner)) {
				// Differences on the two ends of an opposite pair are linked through implies in
				// this stub. EMF Compare's equivalence engine instead groups such differences in
				// one Equivalence.
				change.getImplies().add(partner);
			}
		}
	}
}
