package net.dalvavo.jmodel;

import org.eclipse.emf.ecore.EObject;

/**
 * Access to the model of the open project.
 */
public final class ModelAccessor {
    private ModelAccessor() {
    }

    /**
     * The root model of the open project, null when the project has none.
     */
    public static EObject getModel() {
        return ProjectModel.getInstance().root.getRootElement();
    }
}
