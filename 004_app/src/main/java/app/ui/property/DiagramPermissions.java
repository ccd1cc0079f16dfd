package app.ui.property;

import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.EditingDomain;

import net.dalvavo.dd.di.Diagram;

/**
 * Whether a diagram may be changed.
 */
public final class DiagramPermissions {

    private DiagramPermissions() {
    }

    /**
     * False for no diagram and for a diagram whose resource its editing domain holds read-only;
     * a diagram outside any editing domain or resource is editable.
     */
    public static boolean canEdit(Diagram diagram) {
        if (diagram == null) {
            return false;
        }
        Resource resource = diagram.eResource();
        EditingDomain domain = AdapterFactoryEditingDomain.getEditingDomainFor(diagram);
        if (resource == null || domain == null) {
            return true;
        }
        return !domain.isReadOnly(resource);
    }
}
