package net.dalvavo.project;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;

/**
 * The properties of the project a model object or a resource set belongs to.
 */
public final class ProjectProperties {

	private final ResourceSet resourceSet;

	private ProjectProperties(ResourceSet resourceSet) {
		this.resourceSet = resourceSet;
	}

	/** The properties of the project of the object's resource set. */
	public static ProjectProperties fromObject(EObject object) {
		Resource resource = object == null ? null : object.eResource();
		return new ProjectProperties(resource == null ? null : resource.getResourceSet());
	}

	public static ProjectProperties fromResourceSet(ResourceSet resourceSet) {
		return new ProjectProperties(resourceSet);
	}

	/** The project's shared styles. */
	public StylePreferences getStylePreferences() {
		return new StylePreferences(resourceSet);
	}
}
