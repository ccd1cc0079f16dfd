/*
 * Computes the project-view search results from the text given to inputChanged. The list is built
 * lazily by getItems and kept in cachedResults until the input changes or invalidateResults is
 * called. Text equal to one of four localized labels runs a fixed query: unreferenced classifiers,
 * classifiers and relationships with no presentation, the intersection of those two, or hyperlinks
 * that fail isValidHyperlink; any other text is matched as a pattern using the caseSensitive and
 * wholeWord flags. Each query walks allModelElements and drops kinds rejected by isVisibleElement
 * and isNotHiddenPartition.
 */
package app.ui.property;

import app.ui.Viewer;

import com.google.common.collect.Iterables;
import com.google.common.collect.Iterators;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.dalvavo.dd.dc.Dimension;
import net.dalvavo.dd.di.Diagram;
import net.dalvavo.emf.edit.provider.swing.EditingDomainContentProvider;
import net.dalvavo.jomt.jutil.ElementFilter;
import net.dalvavo.jmodel.FramePresentation;
import net.dalvavo.jmodel.NoteAnchorHelper;
import net.dalvavo.jmodel.ProjectAccess;
import net.dalvavo.jomt.jcontrol.HyperlinkOpener;
import net.dalvavo.model.extension.Hyperlink;
import net.dalvavo.model.extension.HyperlinkUtil;
import net.dalvavo.project.Facet;
import net.dalvavo.project.FacetUtil;
import net.dalvavo.project.Project;
import net.dalvavo.project.ProjectElements;
import net.dalvavo.project.ProjectManager;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.uml2.uml.ActivityPartition;
import org.eclipse.uml2.uml.Behavior;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Constraint;
import org.eclipse.uml2.uml.FinalNode;
import org.eclipse.uml2.uml.InstanceSpecification;
import org.eclipse.uml2.uml.Interaction;
import org.eclipse.uml2.uml.InteractionFragment;
import org.eclipse.uml2.uml.OpaqueBehavior;
import org.eclipse.uml2.uml.OpaqueExpression;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Parameter;
import org.eclipse.uml2.uml.Profile;
import org.eclipse.uml2.uml.ProfileApplication;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Pseudostate;
import org.eclipse.uml2.uml.Region;
import org.eclipse.uml2.uml.Relationship;
import org.eclipse.uml2.uml.Stereotype;
import org.eclipse.uml2.uml.Transition;
import org.eclipse.uml2.uml.Trigger;
import org.eclipse.uml2.uml.UMLPackage;

public class SearchFilterModel extends EditingDomainContentProvider {
	/**
	 * Labels come from the message bundle at class load; search text that equals one exactly runs
	 * the matching query instead of a pattern search.
	 */
	private static final String unreferencedLabel = getMessage("projectview.search.unreferenced.label");
	private static final String undrawnLabel = getMessage("projectview.search.undrawn.label");
	private static final String unreferencedUndrawnLabel = getMessage("projectview.search.unreferenced_undrawn.label");
	public static final String invalidHyperlinksLabel = getMessage("projectview.search.invalid_hyperlinks.label");

	/**
	 * null means stale; getItems rebuilds it on its next call.
	 */
	private List<Object> cachedResults;
	/**
	 * True only when the last computation was a pattern search; fixed queries set it false and
	 * empty text leaves it unchanged.
	 */
	private boolean searching;
	private boolean caseSensitive;
	private boolean wholeWord;
	private String searchText;

	public SearchFilterModel(TransactionalEditingDomain domain,
			AdapterFactory adapterFactory) {
		super(domain, adapterFactory);
	}

	@Override
	public Collection<?> getItems(Object object) {
		if (cachedResults == null) {
			cachedResults = computeResults(searchText);
		}
		return cachedResults;
	}

	@Override
	public void inputChanged(Viewer source, Object feature, Object value) {
		super.inputChanged(source, feature, value);
		// A null value becomes the empty string, which yields an empty result list.
		searchText = Objects.toString(value, "");
		cachedResults = null;
	}

	public Object getResult(int index) {
		// Reads the cache directly: getItems must have built it, or this throws
		// NullPointerException.
		return cachedResults.get(index);
	}

	/**
	 * Changing the case or whole-word flag does not clear the cache, so callers clear it here to
	 * rerun the same text.
	 */
	public void invalidateResults() {
		cachedResults = null;
	}

	private List<Object> computeResults(String searchText) {
		if (Objects.toString(searchText, "").isEmpty()) {
			return Collections.emptyList();
		}

		if (searchText.equals(unreferencedLabel)) {
			setSearching(false);
			return findUnreferencedElements();
		}

		if (searchText.equals(undrawnLabel)) {
			setSearching(false);
			return findUndrawnElements();
		}

		if (searchText.equals(unreferencedUndrawnLabel)) {
			setSearching(false);
			return findUnreferencedUndrawnElements();
		}

		if (searchText.equals(invalidHyperlinksLabel)) {
			setSearching(false);
			return findInvalidHyperlinks();
		}

		setSearching(true);
		return searchByPattern(searchText);
	}

	/**
	 * Scope is visible classifiers, outside hidden partitions, whose EClass is not exactly
	 * Association. A classifier counts as referenced if it is a general of one in scope, a
	 * classifier of any InstanceSpecification, or the type of an in-scope attribute, operation
	 * result or parameter; the rest are kept only when they also have no associations,
	 * generalizations or relationships.
	 */
	private List<Object> findUnreferencedElements() {
		Set<Classifier> classifiersInScope = allModelElements()
				.filter(e -> isInstanceOfAny(e, Classifier.class))
				.filter(e -> isNotOfAnyEClass(e, UMLPackage.Literals.ASSOCIATION))
				.filter(e -> isVisibleElement(e))
				.filter(e -> isNotHiddenPartition(e))
				.map(c -> (Classifier) c).collect(Collectors.toSet());
		Set<Classifier> referencedElements = Sets.newHashSet();

		referencedElements.addAll(classifiersInScope.stream()
				.flatMap(c -> c.getGenerals().stream())
				.collect(Collectors.toSet()));

		referencedElements.addAll(allModelElements()
				.filter(g -> isInstanceOfAny(g, InstanceSpecification.class))
				.flatMap(s -> ((InstanceSpecification) s).getClassifiers().stream())
				.collect(Collectors.toSet()));

		// Untyped attributes give null, which contains rejects, so they add nothing.
		referencedElements
				.addAll(classifiersInScope.stream()
						.flatMap(c -> c.allAttributes().stream())
						.map(p -> p.getType())
						.filter(t -> classifiersInScope.contains(t))
						.map(c -> (Classifier) c).collect(Collectors.toSet()));

		referencedElements.addAll(collectOperationTypes(classifiersInScope));

		// Sets.difference is a live view, consumed at once here; result order follows the hash
		// set, not the model.
		return Sets.difference(classifiersInScope, referencedElements).stream()
				.filter(c -> isInstanceOfAny(c, Classifier.class))
				.map(Classifier.class::cast)
				.filter(c -> c.getAssociations().isEmpty())
				.filter(c -> c.getGeneralizations().isEmpty())
				.filter(c -> c.getRelationships().isEmpty())
				.collect(Collectors.toList());
	}

	private Set<Classifier> collectOperationTypes(
			Set<Classifier> classifiersInScope) {
		Set<Operation> operations = classifiersInScope.stream()
				.flatMap(c -> c.getAllOperations().stream())
				.collect(Collectors.toSet());

		// Operation.getType is the return type, null when there is none, and so it is filtered out
		// like out-of-scope types.
		Set<Classifier> classifiers = operations.stream()
				.map(o -> o.getType())
				.filter(t -> classifiersInScope.contains(t))
				.map(c -> (Classifier) c).collect(Collectors.toSet());

		classifiers.addAll(operations.stream()
				.flatMap(o -> o.getOwnedParameters().stream())
				.map(p -> p.getType())
				.filter(t -> classifiersInScope.contains(t))
				.map(c -> (Classifier) c).collect(Collectors.toSet()));

		return classifiers;
	}

	@SuppressWarnings("unused")
	private boolean hasRelations(Classifier classifier) {
		if (classifier.getAssociations().isEmpty()
				&& classifier.getInheritedMembers().isEmpty()
				&& classifier.getGeneralizations().isEmpty()) {
			return false;
		}

		return true;
	}

	private List<Object> findUndrawnElements() {
		// The root and anything with a presentation are excluded; an element is undrawn when
		// NoteAnchorHelper finds no presentations for it.
		return allModelElements().filter(e -> e != ProjectAccess.getRoot())
				.filter(e -> isInstanceOfAny(e, Classifier.class, Relationship.class))
				.filter(e -> isVisibleElement(e))
				.filter(e -> isNotHiddenPartition(e))
				.filter(e -> NoteAnchorHelper.getPresentations(e).isEmpty())
				.collect(Collectors.toList());
	}

	private List<Object> findUnreferencedUndrawnElements() {
		Set<Object> unreferencedUndrawnElements = new HashSet<>();

		unreferencedUndrawnElements.addAll(findUnreferencedElements());
		// The intersection is taken in a HashSet, so duplicates vanish and the order is arbitrary.
		unreferencedUndrawnElements.retainAll(findUndrawnElements());

		return new ArrayList<>(unreferencedUndrawnElements);
	}

	private List<Object> findInvalidHyperlinks() {
		// distinct drops a hyperlink that appears more than once, compared with equals.
		return allModelElements().filter(e -> isVisibleElement(e))
				.filter(e -> isNotHiddenPartition(e))
				.filter(e -> ! HyperlinkUtil.getHyperlinks(e).isEmpty())
				.flatMap(e -> HyperlinkUtil.getHyperlinks(e).stream())
				.filter(h -> ! isValidHyperlink(h)).distinct()
				.collect(Collectors.toList());
	}

	public boolean isValidHyperlink(final Hyperlink h) {
		// A missing or unknown type counts as valid; only model and file links are checked. For
		// example a model link whose target is not in the editing domain is invalid.
		String type = h.getType();
		if (type == null) {
			return true;
		}

		switch (type) {
		case "url":
			return true;

		case "model":
			return h.getTargetElement() != null
					&& ProjectElements.isInDomain(editingDomain, h.getTargetElement());

		case "file":
			return HyperlinkOpener.isOpenable(h);

		default:
			return true;
		}
	}

	private List<Object> searchByPattern(String searchText) {
		Stream<EObject> allObjects = allModelElements();
		// When compile returns null, no element matches and the result is empty.
		Pattern p = SearchPatterns.compile(searchText, caseSensitive, wholeWord);

		if (p == null) {
			return Collections.emptyList();
		}

		return allObjects.filter(e -> e != ProjectAccess.getRoot())
				.filter(e -> isVisibleElement(e))
				.filter(e -> isNotHiddenPartition(e))
				.filter(e -> SearchPatterns.matches(e, p))
				.collect(Collectors.toList());
	}

	private Stream<EObject> allModelElements() {
		// The active view's model must be an ElementFilter; its resource set selects the project.
		// Roots are every facet root plus top-level Diagrams of project resources that are in this
		// editing domain, and the stream covers each root's content tree. The tree is rebuilt on
		// each call.
		Project project = ProjectManager.forResourceSet(
				((ElementFilter) WorkbenchState.current.getActiveView().model).getDomain().getResourceSet())
				.getProject();
		List<EObject> allRoots = new ArrayList<>();

		for (Facet facet : project.getFacets()) {
			Iterators.addAll(allRoots, FacetUtil.getRoots(facet));
		}

		for (Resource resource : project.getResources()) {
			Iterables.addAll(allRoots,
					Iterables.filter(resource.getContents(),
							e -> e instanceof Diagram
									&& ProjectElements.isInDomain(editingDomain, e)));
		}

		return TreeStreams.stream(EcoreUtil.getAllContents(allRoots));
	}

	private static String getMessage(String key) {
		return Resources.getMessages().getString(key);
	}

	private void setSearching(boolean searching) {
		this.searching = searching;
	}

	public boolean isSearching() {
		return searching;
	}

	public void setCaseSensitive(boolean caseSensitive) {
		this.caseSensitive = caseSensitive;
	}

	public void setWholeWord(boolean wholeWord) {
		this.wholeWord = wholeWord;
	}

	public List<Object> getResults() {
		// Unlike getItems, this never computes; before the first computation it returns an empty
		// list.
		return cachedResults != null ? cachedResults : Collections.emptyList();
	}

	private static boolean isInstanceOfAny(Object object, Class<?>... classes) {
		// True when object is an instance of at least one class; with no classes given it is
		// false.
		return Stream.of(classes).anyMatch(c -> c.isInstance(object));
	}

	private static boolean isNotInstanceOfAny(Object object, Class<?>... classes) {
		return Stream.of(classes).allMatch(c -> !c.isInstance(object));
	}

	private static boolean isNotOfAnyEClass(Object object, EClass... excludeEClasses) {
		Objects.requireNonNull(excludeEClasses, "excludeEClasses");
		// Compares the exact EClass, so subclasses of an excluded class pass, and objects that are
		// not EObjects always pass.
		return isInstanceOfAny(object, EObject.class)
				? Stream.of(excludeEClasses).allMatch(excludeEClass -> !((EObject) object).eClass().equals(excludeEClass))
				: true;
	}

	private static boolean isVisibleElement(Object e) {
		// Checks run in order: plain Properties, by exact EClass, are hidden when owned by an
		// Interaction; Constraints and OpaqueBehaviors are hidden only inside a Transition.
		// Because OpaqueBehavior is a Behavior, its early branch keeps those outside transitions
		// visible though the last list hides every other Behavior.
		EClass eClass = e instanceof EObject ? ((EObject) e).eClass() : null;

		if (UMLPackage.Literals.PROPERTY.equals(eClass)) {
			return isNotInstanceOfAny(((Property) e).getClass_(), Interaction.class);
		
		} else if (e instanceof Constraint) {
			Constraint constraint = (Constraint) e;
			return isNotInstanceOfAny(constraint.eContainer(), Transition.class);

		} else if (e instanceof OpaqueBehavior) {
			OpaqueBehavior opaqueBehavior = (OpaqueBehavior) e;
			return isNotInstanceOfAny(opaqueBehavior.eContainer(), Transition.class);

		} else {
			return isNotInstanceOfAny(e,
					Trigger.class,
					Pseudostate.class,
					Region.class,
					Behavior.class,
					FramePresentation.class,
					Dimension.class,
					InteractionFragment.class,
					FinalNode.class,
					Parameter.class,
					ProfileApplication.class,
					Profile.class,
					Stereotype.class,
					OpaqueExpression.class);
		}
	}

	private static boolean isNotHiddenPartition(Object e) {
		// Only ActivityPartitions are tested; every other element passes.
		if (!(e instanceof ActivityPartition)) {
			return true;
		}

		return !PartitionUtil.isHidden((ActivityPartition) e);
	}
}
