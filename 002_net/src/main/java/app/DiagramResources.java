package app;

import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;

import app.ui.property.ResourceUriResolver;
import net.dalvavo.dd.di.Diagram;

/**
 * The files a diagram refers to (such as the images of a mind map), resolved against the project
 * that holds the diagram.
 */
public class DiagramResources extends ResourceUriResolver {

	protected DiagramResources(ResourceSet resourceSet) {
		super(resourceSet);
	}

	/**
	 * The resources of the project that holds the diagram; a diagram in no project gets
	 * resources of no project.
	 */
	public static DiagramResources forDiagram(Diagram diagram) {
		Resource resource = diagram == null ? null : diagram.eResource();
		return new DiagramResources(resource == null ? null : resource.getResourceSet());
	}
}
