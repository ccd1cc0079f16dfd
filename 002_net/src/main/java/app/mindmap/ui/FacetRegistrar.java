package app.mindmap.ui;

import net.dalvavo.project.Facet;
import net.dalvavo.project.FacetInfo;
import net.dalvavo.project.Project;

import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * Looks up the facet of a kind in a project before a model of that kind is added to it.
 */
public final class FacetRegistrar {

	private FacetRegistrar() {
	}

	/**
	 * Checks that the kind is the one named, and returns the project's facet of that kind, or
	 * null when the project has none yet.
	 */
	public static Facet register(EditingDomain domain, Project project, String symbolicName, FacetInfo info) {
		if (symbolicName == null || info == null || !symbolicName.equals(info.getSymbolicName())) {
			throw new IllegalArgumentException("facet kind " + (info == null ? null : info.getSymbolicName())
					+ " is not registered as " + symbolicName);
		}
		if (project == null) {
			return null;
		}
		for (Facet facet : project.getFacets()) {
			if (symbolicName.equals(facet.getSymbolicName())) {
				return facet;
			}
		}
		return null;
	}
}
