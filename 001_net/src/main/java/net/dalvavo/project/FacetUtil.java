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

	/**
	 * The facet's own elements, as its kind lists its contents (a UML facet's models); none for no
	 * facet (an element in no facet).
	 */
	public static java.util.Iterator<EObject> iterateElements(Facet facet) {
		return facet == null ? java.util.Collections.emptyIterator()
				: Facet.Registry.INSTANCE.getContentProvider(facet).getContents(facet);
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

	/**
	 * The project's facet of the kind, or null when it has none.
	 */
	public static Facet findFacet(Project project, String symbolicName) {
		if (project != null) {
			for (Facet facet : project.getFacets()) {
				if (symbolicName.equals(facet.getSymbolicName())) {
					return facet;
				}
			}
		}
		return null;
	}

	/**
	 * The project's facet of the kind; when the project has none, one is made and stored at the
	 * top of the project file, named by the key the facet registry lists for the kind. Null when
	 * the project has no file to store it in.
	 */
	public static Facet createFacet(Project project, String symbolicName) {
		Facet facet = findFacet(project, symbolicName);
		if (facet != null || project == null || project.getResources().isEmpty()) {
			return facet;
		}
		FacetImpl created = (FacetImpl) ProjectPackage.eINSTANCE.getEFactoryInstance().create(ProjectPackage.Literals.FACET);
		created.setSymbolicName(symbolicName);
		created.setName(net.dalvavo.jmodel.FacetRegistry.getFacetKey(symbolicName));
		project.getResources().get(0).getContents().add(created);
		return created;
	}

	/**
	 * Gives the project of the resource set the facets of a new or opened project: the UML facet,
	 * which every project has, and each root element of a model that no facet holds yet (a
	 * package, a diagram or a mind-map model at the top of the project's resources) added to the
	 * facet of its kind: a mind map to the mind-map facet, made when missing, anything else to the
	 * UML facet.
	 */
	public static void createBuiltInFacets(ResourceSet resourceSet) {
		Project project = ProjectUtil.findProject(resourceSet);
		if (project == null || project.getResources().isEmpty()) {
			return;
		}
		createFacet(project, net.dalvavo.jmodel.UmlFacetDescriptor.SYMBOLIC_NAME);
		for (Resource resource : project.getResources()) {
			for (EObject root : new ArrayList<>(resource.getContents())) {
				addToFacet(project, root);
			}
		}
	}

	/**
	 * Adds a root element of a model, stored at the top of one of the project's resources, to the
	 * facet of its kind, as a new or opened project holds it: a mind map (a mind-map diagram or
	 * model) to the mind-map facet, made when missing, a diagram to the facet of the model it
	 * belongs to, anything else (a package) to the UML facet. Other objects at the top (the
	 * project's preferences, facets) and elements held by a facet already are left out.
	 */
	public static void addToFacet(Project project, EObject root) {
		if (project == null || root == null || root.eContainer() != null || root.eResource() == null
				|| !(root instanceof org.eclipse.uml2.uml.Package || root instanceof Diagram
						|| root instanceof net.dalvavo.notation.mindmap.MMModel)
				|| project.getFacets().stream().anyMatch(f -> f.getElements().contains(root))) {
			return;
		}
		Facet facet;
		if (root instanceof net.dalvavo.notation.mindmap.MMDiagram || root instanceof net.dalvavo.notation.mindmap.MMModel) {
			facet = createFacet(project, net.dalvavo.notation.mindmap.MindmapConstants.SYMBOLIC_NAME);
		} else {
			facet = root instanceof Diagram ? getFacet(toModel(root)) : null;
			if (facet == null) {
				facet = createFacet(project, net.dalvavo.jmodel.UmlFacetDescriptor.SYMBOLIC_NAME);
			}
		}
		if (facet != null) {
			facet.getElements().add(root);
		}
	}
}
