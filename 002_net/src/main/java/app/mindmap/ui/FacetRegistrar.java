package app.mindmap.ui;

import net.dalvavo.project.Facet;
import net.dalvavo.project.FacetInfo;
import net.dalvavo.project.FacetUtil;
import net.dalvavo.project.Project;

import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * Gives a project the facet of a kind before a model of that kind is added to it.
 */
public final class FacetRegistrar {

	private FacetRegistrar() {
	}

	/**
	 * Checks that the kind is the one named, and returns the project's facet of that kind, made
	 * and stored in the project file when the project has none yet; null for no project.
	 */
	public static Facet register(EditingDomain domain, Project project, String symbolicName, FacetInfo info) {
		if (symbolicName == null || info == null || !symbolicName.equals(info.getSymbolicName())) {
			throw new IllegalArgumentException("facet kind " + (info == null ? null : info.getSymbolicName())
					+ " is not registered as " + symbolicName);
		}
		return FacetUtil.createFacet(project, symbolicName);
	}
}
