package net.dalvavo.jmodel;

import net.dalvavo.project.FacetUtil;
import net.dalvavo.project.Project;

/**
 * Keeps new diagrams in the open project, so its diagram lists show them.
 */
public final class ProjectDiagrams {

    private ProjectDiagrams() {
    }

    /**
     * Puts the diagram into the project file of the open project when it lies in no resource
     * yet, and a diagram at the top of the project file into the facet of its kind, so that the
     * project lists it; a diagram owned by an element stays where it is, and without an open
     * project there is no list to keep it in.
     */
    public static void register(net.dalvavo.dd.di.Diagram diagram) {
        Project project = ProjectAccess.getCurrentProject();
        if (diagram == null || project == null || project.modelEvent == null) {
            return;
        }
        if (diagram.eResource() == null) {
            project.modelEvent.add(diagram);
        }
        FacetUtil.addToFacet(project, diagram);
    }
}
