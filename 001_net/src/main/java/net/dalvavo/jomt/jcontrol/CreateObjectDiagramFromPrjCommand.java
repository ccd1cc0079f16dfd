/*
 * Creates object diagrams from the project tree. A container qualifies only if the inherited rule
 * accepts it and it is a classifier or a package. The default namespace is the model's root
 * namespace, and diagrams are made with the object-diagram literal.
 */
package net.dalvavo.jomt.jcontrol;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.jomt.jutil.ElementFilter;
import net.dalvavo.jmodel.JmodelPackage;
import net.dalvavo.jmodel.ModelElementHelper;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Namespace;

public class CreateObjectDiagramFromPrjCommand extends
        CreateUMLDiagramFromPrjCommand {

    @Override
    protected boolean isOwnerObject(final Object container) {
        // The inherited check runs first, and both checks must pass.
        if (!super.isOwnerObject(container)) {
            return false;
        }
        if (!(container instanceof Classifier)
                && !(container instanceof org.eclipse.uml2.uml.Package)) {
            return false;
        }
        return true;
    }

    protected Namespace getDefaultNamespace() {
        return (Namespace) ModelElementHelper.getRootNamespace();
    }

    protected Diagram createDiagramFor(ElementFilter tx, EObject namespace) {
        // The namespace is cast to NamedElement, so passing any other EObject throws
        // ClassCastException.
        return createDiagram(tx, (NamedElement) namespace,
                JmodelPackage.Literals.OBJECT_DIAGRAM);
    }

}
