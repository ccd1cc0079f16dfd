package support;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.project.ProjectElements;

import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.uml2.uml.Behavior;

/**
 * Finds the diagrams of behaviours.
 */
public final class BehaviorDiagrams {

	private BehaviorDiagrams() {
	}

	/**
	 * The first diagram, in the behaviour's resource set, that belongs to the behaviour, or null.
	 */
	public static UMLDiagram findDiagram(Behavior behavior) {
		Resource resource = behavior == null ? null : behavior.eResource();
		if (resource == null || resource.getResourceSet() == null) {
			return null;
		}
		for (Diagram diagram : ProjectElements.findAll(resource.getResourceSet(), Diagram.class)) {
			if (diagram instanceof UMLDiagram && diagram.getRootElement() == behavior) {
				return (UMLDiagram) diagram;
			}
		}
		return null;
	}
	/** The same as {@link #findDiagram(Behavior)}. */
	public static UMLDiagram forBehavior(Behavior behavior) {
		return findDiagram(behavior);
	}
}
