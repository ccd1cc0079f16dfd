package net.dalvavo.jomt.jcontrol;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.jmodel.JmodelPackage;
import net.dalvavo.jmodel.ModelElementHelper;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.jutil.ElementFilter;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Activity;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Namespace;
import org.eclipse.uml2.uml.UMLPackage;

/**
 * Creates an activity diagram under the activity of the chosen owner (made in the owner when it
 * has none); without a usable owner the owner is the project's root model.
 */
public class CreateActivityDiagramFromPrjCommand extends CreateUMLDiagramFromPrjCommand {

    @Override
    protected Namespace getDefaultNamespace() {
        return (Namespace) ModelElementHelper.getRoot();
    }

    @Override
    protected Diagram createDiagramFor(ElementFilter filter, EObject owner) {
        EClass activityDiagram = (EClass) JmodelPackage.eINSTANCE.getEClassifier("UMLActivityDiagram");
        // The diagram shows an activity: the owner when it is one, else one found or made in it.
        Activity activity = app.InteractionUtil.findOrCreateBehavior((NamedElement) owner, Activity.class,
                UMLPackage.Literals.ACTIVITY);
        UMLDiagram diagram = createDiagram(filter, activity != null ? activity : (NamedElement) owner, activityDiagram);
        diagram.setOwner(activity != null ? activity : (NamedElement) owner);
        return diagram;
    }
}
