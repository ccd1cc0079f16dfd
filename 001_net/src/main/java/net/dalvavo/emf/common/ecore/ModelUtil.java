package net.dalvavo.emf.common.ecore;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.dalvavo.dd.di.Diagram;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.resource.UMLResource;

/**
 * Questions about model objects and the resources that hold them.
 */
public final class ModelUtil {

	private ModelUtil() {
	}

	/**
	 * True for null or an empty collection, such as an empty selection.
	 */
	public static boolean isEmpty(java.util.Collection<?> elements) {
		return elements == null || elements.isEmpty();
	}

	/**
	 * True when the object is no longer part of a model: it is null, it sits in no resource, or
	 * it is a proxy whose target was not found.
	 */
	public static boolean isExcluded(EObject object) {
		return object == null || object.eIsProxy() || object.eResource() == null;
	}

	/**
	 * True when the resource that holds the object may not be changed: its editing domain says
	 * so, or, without a domain, its storage reports it read-only. An object in no resource can be
	 * changed.
	 */
	public static boolean isReadOnly(EObject object) {
		if (object == null) {
			return false;
		}
		Resource resource = object.eResource();
		if (resource == null) {
			return false;
		}
		EditingDomain domain = AdapterFactoryEditingDomain.getEditingDomainFor(object);
		if (domain != null) {
			return domain.isReadOnly(resource);
		}
		ResourceSet resourceSet = resource.getResourceSet();
		if (resourceSet == null || resource.getURI() == null) {
			return false;
		}
		Map<String, ?> attributes = resourceSet.getURIConverter().getAttributes(resource.getURI(),
				Collections.singletonMap("requestedAttributes", Collections.singleton("readOnly")));
		return Boolean.TRUE.equals(attributes.get("readOnly"));
	}

	/**
	 * True when the diagram is stored in a UML model file rather than in a project.
	 */
	public static boolean isUmlModel(Diagram diagram) {
		Resource resource = diagram == null ? null : diagram.eResource();
		return resource != null && resource.getURI() != null
				&& UMLResource.FILE_EXTENSION.equals(resource.getURI().fileExtension());
	}

	/**
	 * The attributes the classifier owns, in their order.
	 */
	public static List<Property> getAttributes(Classifier classifier) {
		return classifier == null ? Collections.<Property>emptyList() : classifier.getAttributes();
	}

	/**
	 * The UML model the object belongs to: the object itself when it is a model, else the
	 * outermost model that contains it. Null when there is none.
	 */
	public static Model toModel(EObject object) {
		if (object instanceof Model) {
			return (Model) object;
		}
		Model model = null;
		for (EObject o = object; o != null; o = o.eContainer()) {
			if (o instanceof Model) {
				model = (Model) o;
			}
		}
		return model;
	}

	/**
	 * True when the object belongs to a library the user does not edit or see as part of the
	 * project: its resource is loaded from a path map or a plug-in (such as the UML primitive
	 * types), or it is an unresolved proxy.
	 */
	public static boolean isHidden(EObject object) {
		if (object == null) {
			return false;
		}
		if (object.eIsProxy()) {
			return true;
		}
		Resource resource = object.eResource();
		URI uri = resource == null ? null : resource.getURI();
		return uri != null && ("pathmap".equals(uri.scheme()) || uri.isPlatformPlugin());
	}

	/**
	 * The nearest container of the object, above the object itself, that is of the type; null
	 * when there is none.
	 */
	public static <T> T getAncestor(Class<T> type, EObject object) {
		for (EObject o = object == null ? null : object.eContainer(); o != null; o = o.eContainer()) {
			if (type.isInstance(o)) {
				return type.cast(o);
			}
		}
		return null;
	}

	/**
	 * The name the object is shown with in menus and lists: the name of a named element or a
	 * diagram, or, when it has none, the name of its class.
	 */
	public static String getDisplayName(EObject object) {
		String name = null;
		if (object instanceof org.eclipse.uml2.uml.NamedElement) {
			name = ((org.eclipse.uml2.uml.NamedElement) object).getName();
		} else if (object instanceof Diagram) {
			name = ((Diagram) object).getName();
		}
		if (name == null || name.isEmpty()) {
			name = object == null ? "" : object.eClass().getName();
		}
		return name;
	}
	/**
	 * True when a classifier role of a communication diagram can stand for the element: a
	 * classifier other than an association, or a connectable element such as a part.
	 */
	public static boolean canCreateClassifierRole(EObject element) {
		return (element instanceof org.eclipse.uml2.uml.Classifier && !(element instanceof org.eclipse.uml2.uml.Association))
				|| element instanceof org.eclipse.uml2.uml.ConnectableElement;
	}

	/**
	 * True when the anchors of a presentation of the element may be taken off: the element may be
	 * changed.
	 */
	public static boolean isDetachable(EObject element) {
		return !isReadOnly(element);
	}

	/**
	 * True when the object can be edited through its model: it is still part of one.
	 */
	public static boolean isSupported(EObject object) {
		return !isExcluded(object);
	}
}
