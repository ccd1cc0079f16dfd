/*
 * Specializes instance creation for object diagrams. When the parent presentation shows a package,
 * the new instance specification goes into that package, and its presentation is attached to the
 * package presentation. Otherwise the superclass namespace is used. instanceName decides between
 * an unnamed instance and a named one.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppRegistry;

import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.InstancePresentation;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.PackagePresentation;

import org.eclipse.uml2.uml.InstanceSpecification;
import org.eclipse.uml2.uml.Namespace;

public class CreateObjectCommand extends CreateInstanceCommand {

    @Override
    protected Namespace getDiagramNamespace() {
        // A null parent, or one whose model is not a package, falls back to the superclass
        // namespace.
        if (parentPresentation != null
                && parentPresentation.getModel() instanceof org.eclipse.uml2.uml.Package) {
            return (org.eclipse.uml2.uml.Package) parentPresentation.getModel();
        }
        return super.getDiagramNamespace();
    }

    @Override
    protected void connectPresentation(JomtPresentation parent,
            InstancePresentation o) {
        // Parents that are not package presentations leave the instance presentation unattached.
        if (parent instanceof PackagePresentation) {
            o.setOwnerPackage((PackagePresentation) parent);
        }
    }

    @Override
    protected InstanceSpecification createInstance(ModelTransaction tx,
            Namespace diagramNamespace) {
        // Both factory calls receive the current project's element filter along with the
        // namespace.
        if (instanceName == null) {
            return InstanceSpecificationFactory.createInstance(AppRegistry.instance.getCurrentProject().elementFilter, diagramNamespace, null);
        } else {
            return InstanceSpecificationFactory.createNamedInstance(AppRegistry.instance.getCurrentProject().elementFilter, diagramNamespace,
                    instanceName);
        }
    }
}
