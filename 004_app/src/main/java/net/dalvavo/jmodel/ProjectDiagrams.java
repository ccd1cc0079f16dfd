package net.dalvavo.jmodel;

import net.dalvavo.project.Project;

/**
 * Keeps new diagrams in the open project, so its diagram lists show them.
 */
public final class ProjectDiagrams {

    private ProjectDiagrams() {
    }

    /**
     * Puts the diagram into the project file of the open project when it lies in no resource
     * yet; a diagram already held by a resource stays where it is, and without an open project
     * there is no list to keep it in.
     */
    public static void register(net.dalvavo.dd.di.Diagram diagram) {
        if (diagram == null || diagram.eResource() != null) {
            return;
        }
        Project project = ProjectAccess.getCurrentProject();
        if (project == null || project.modelEvent == null) {
            return;
        }
        project.modelEvent.add(diagram);
    }
}
