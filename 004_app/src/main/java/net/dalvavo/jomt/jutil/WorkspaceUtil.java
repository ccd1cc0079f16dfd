package net.dalvavo.jomt.jutil;

import java.util.List;

import net.dalvavo.jmodel.ProjectModel;

import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.uml2.uml.Model;

/**
 * Ties UML models to the project they belong to.
 */
public final class WorkspaceUtil {

    private WorkspaceUtil() {
    }

    /**
     * Puts the UML model into the project's first resource, unless it already belongs to a
     * resource of the project. Nothing happens for no model or a project without resources.
     */
    public static void attach(ProjectModel project, Model model) {
        if (model == null) {
            return;
        }
        List<Resource> resources = project.modelEvent.getDomain().getResourceSet().getResources();
        Resource current = model.eResource();
        if (current != null && resources.contains(current)) {
            return;
        }
        if (!resources.isEmpty()) {
            resources.get(0).getContents().add(model);
        }
    }
}
