package net.dalvavo.project;

import java.util.ArrayList;
import java.util.List;

import net.dalvavo.dd.di.Diagram;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Finds the facets model elements belong to.
 */
public final class FacetUtil {

	private FacetUtil() {
	}

	/**
	 * The facets whose root elements contain the object, in the order of the project's resources.
	 */
	public static List<Facet> getFacets(EObject object) {
		List<Facet> result = new ArrayList<>();
		if (object == null) {
			return result;
		}
		EObject root = toModel(object);
		for (Facet facet : facetsNear(object)) {
			if (facet == object || facet.getElements().contains(root)) {
				result.add(facet);
			}
		}
		return result;
	}

	/**
	 * The first facet the object belongs to, or null.
	 */
	public static Facet getFacet(EObject object) {
		List<Facet> facets = getFacets(object);
		return facets.isEmpty() ? null : facets.get(0);
	}

	/**
	 * The model the object belongs to: the outermost container of the object, or for a diagram
	 * of the element the diagram belongs to.
	 */
	public static EObject toModel(EObject object) {
		if (object == null) {
			return null;
		}
		EObject start = object;
		if (object instanceof Diagram && ((Diagram) object).getRootElement() != null) {
			start = ((Diagram) object).getRootElement();
		}
		return EcoreUtil.getRootContainer(start);
	}

	/**
	 * The facets stored in the resources next to the object's resource.
	 */
	private static List<Facet> facetsNear(EObject object) {
		List<Facet> facets = new ArrayList<>();
		Resource resource = object.eResource();
		if (resource == null) {
			return facets;
		}
		ResourceSet resourceSet = resource.getResourceSet();
		List<Resource> resources = new ArrayList<>();
		if (resourceSet != null) {
			resources.addAll(resourceSet.getResources());
		} else {
			resources.add(resource);
		}
		for (Resource r : resources) {
			for (EObject root : r.getContents()) {
				if (root instanceof Facet) {
					facets.add((Facet) root);
				}
			}
		}
		return facets;
	}
	/**
	 * The facet's root elements and everything they contain, in containment order.
	 */
	public static java.util.Iterator<EObject> getElements(Facet facet) {
		return org.eclipse.emf.ecore.util.EcoreUtil.getAllContents(facet.getElements(), true);
	}

	/** The same as {@link #getElements(Facet)}; none for no facet (an element in no facet). */
	public static java.util.Iterator<EObject> iterateElements(Facet facet) {
		return facet == null ? java.util.Collections.emptyIterator() : getElements(facet);
	}

	/** The facet's root elements, in their order. */
	public static java.util.Iterator<EObject> getRoots(Facet facet) {
		return new java.util.ArrayList<>(facet.getElements()).iterator();
	}

	/** @see NameGenerator#generateName(EObject, String, String, String, org.eclipse.emf.ecore.EStructuralFeature) */
	public static String createUniqueName(EObject element, String symbolicName, String labelKey, String defaultLabel,
			org.eclipse.emf.ecore.EStructuralFeature feature) {
		return NameGenerator.generateName(element, symbolicName, labelKey, defaultLabel, feature);
	}

	/** @see NameGenerator#generateName(EObject, String, String, String, org.eclipse.emf.ecore.EStructuralFeature) */
	public static String resolveLabel(EObject element, String symbolicName, String labelKey, String defaultLabel,
			org.eclipse.emf.ecore.EStructuralFeature feature) {
		return NameGenerator.generateName(element, symbolicName, labelKey, defaultLabel, feature);
	}
}
