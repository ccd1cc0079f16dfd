package net.dalvavo.project;

import net.dalvavo.dd.di.Diagram;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.resource.ResourceSet;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import com.google.common.collect.Iterators;

import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.ParameterableElement;
import org.eclipse.uml2.uml.TemplateParameter;
import org.eclipse.uml2.uml.TemplateSignature;

/**
 * Gives new model elements names that no element of the same kind in their facet has yet, and
 * finds the facet and the elements of a kind that such names are checked against.
 */
public final class NameGenerator {

	private NameGenerator() {
	}

	/**
	 * The facet the element belongs to, or null.
	 */
	public static Facet getFacet(EObject element) {
		return FacetUtil.getFacet(element);
	}

	/**
	 * The same as {@link #getFacet(EObject)}.
	 */
	public static Facet findFacet(EObject element) {
		return getFacet(element);
	}

	/**
	 * The same as {@link #getFacet(EObject)}.
	 */
	public static Facet facetFor(EObject element) {
		return getFacet(element);
	}

	/**
	 * The facet whose symbolic name selects the labels new elements are named with: the facet of
	 * the element.
	 */
	public static Facet getLabelDictionary(EObject element) {
		return getFacet(element);
	}

	/**
	 * The elements of the type in the facet's models, in containment order. Empty for no facet.
	 */
	public static <T> Iterator<T> findElements(Facet facet, Class<T> type) {
		if (facet == null) {
			return Collections.emptyIterator();
		}
		TreeIterator<EObject> all = EcoreUtil.getAllContents(facet.getElements(), true);
		return Iterators.filter(all, type);
	}

	/**
	 * The same as {@link #findElements(Facet, Class)}.
	 */
	public static <T> Iterator<T> findInstances(Facet facet, Class<T> type) {
		return findElements(facet, type);
	}

	/**
	 * A name for the element: the label followed by the smallest number from 0 that makes it
	 * differ from the feature's value on every other element of the same class in the facet of
	 * the symbolic name (or, outside any such facet, in the element's model). The label is the
	 * default label, or the label key when there is none. For example "State0", then "State1".
	 */
	public static String generateName(EObject element, String symbolicName, String labelKey, String defaultLabel,
			EStructuralFeature feature) {
		String label = defaultLabel != null ? defaultLabel : labelKey;
		if (label == null) {
			label = "";
		}
		Set<String> used = new HashSet<>();
		Iterator<EObject> candidates = sameKind(element, symbolicName);
		while (candidates.hasNext()) {
			EObject other = candidates.next();
			if (other != element && other.eClass() == element.eClass()
					&& other.eClass().getEAllStructuralFeatures().contains(feature)) {
				Object value = other.eGet(feature);
				if (value != null) {
					used.add(value.toString());
				}
			}
		}
		for (int i = 0;; i++) {
			String name = label + i;
			if (!used.contains(name)) {
				return name;
			}
		}
	}

	/**
	 * A name for a new template parameter of the classifier: the type name ("T" when it is null
	 * or empty) followed by the smallest number from 0 that no parameter of the classifier's
	 * template signature is named with yet. For example "T0", then "T1".
	 */
	public static String generate(String typeName, Classifier classifier) {
		String base = typeName == null || typeName.isEmpty() ? "T" : typeName;
		Set<String> used = new HashSet<>();
		TemplateSignature signature = classifier == null ? null : classifier.getOwnedTemplateSignature();
		if (signature != null) {
			for (TemplateParameter parameter : signature.getOwnedParameters()) {
				ParameterableElement element = parameter.getParameteredElement();
				if (element instanceof NamedElement && ((NamedElement) element).getName() != null) {
					used.add(((NamedElement) element).getName());
				}
			}
		}
		for (int i = 0;; i++) {
			String name = base + i;
			if (!used.contains(name)) {
				return name;
			}
		}
	}

	/**
	 * The first diagram of the type in the project's resource set, of the given kind; with an
	 * owner, only a diagram contained in that owner counts. Null when there is none.
	 */
	public static <T> T findDiagram(Project project, String kind, Class<T> type, EObject owner) {
		ResourceSet resourceSet = project == null ? null : project.getResourceSet();
		if (resourceSet == null) {
			return null;
		}
		for (T diagram : ProjectElements.findAll(resourceSet, type)) {
			if (owner == null || ((EObject) diagram).eContainer() == owner) {
				return diagram;
			}
		}
		return null;
	}

	/**
	 * A name for a new diagram of the class: the prefix (the kind when there is no prefix) if no
	 * diagram of the class in the resource set has that name yet, otherwise the prefix followed by
	 * the smallest number from 1 that gives an unused name. For example "Plan", then "Plan1".
	 */
	public static String generateDiagramName(ResourceSet resourceSet, String kind, EClass eClass, String prefix) {
		String base = prefix == null || prefix.isEmpty() ? kind : prefix;
		Set<String> used = new HashSet<>();
		if (resourceSet != null) {
			for (Diagram diagram : ProjectElements.findAll(resourceSet, Diagram.class)) {
				if (diagram.eClass() == eClass && diagram.getName() != null) {
					used.add(diagram.getName());
				}
			}
		}
		if (!used.contains(base)) {
			return base;
		}
		for (int i = 1;; i++) {
			String name = base + i;
			if (!used.contains(name)) {
				return name;
			}
		}
	}

	private static Iterator<EObject> sameKind(EObject element, String symbolicName) {
		List<Facet> facets = FacetUtil.getFacets(element);
		for (Facet facet : facets) {
			if (symbolicName == null || symbolicName.equals(facet.getSymbolicName())) {
				return EcoreUtil.getAllContents(facet.getElements(), true);
			}
		}
		EObject root = EcoreUtil.getRootContainer(element);
		return EcoreUtil.getAllContents(Collections.singleton(root), true);
	}
}
