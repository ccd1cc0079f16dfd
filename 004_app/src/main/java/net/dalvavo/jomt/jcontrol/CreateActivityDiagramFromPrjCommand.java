package net.dalvavo.jomt.jcontrol;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.jmodel.JmodelPackage;
import net.dalvavo.jmodel.ModelElementHelper;
import net.dalvavo.jomt.jutil.ElementFilter;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Namespace;

/**
 * Creates an activity diagram under the chosen owner; without a usable owner the diagram goes to
 * the project's root model.
 */
public class CreateActivityDiagramFromPrjCommand extends CreateUMLDiagramFromPrjCommand {

    @Override
    protected Namespace getDefaultNamespace() {
        return (Namespace) ModelElementHelper.getRoot();
    }

    @Override
    protected Diagram createDiagramFor(ElementFilter filter, EObject owner) {
        EClass activityDiagram = (EClass) JmodelPackage.eINSTANCE.getEClassifier("UMLActivityDiagram");
        return createDiagram(filter, (NamedElement) owner, activityDiagram);
    }
}
