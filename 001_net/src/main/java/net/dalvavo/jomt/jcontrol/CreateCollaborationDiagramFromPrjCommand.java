/*
 * Creates a communication diagram from the project view for a selected classifier, behavioral
 * feature or package. The createDiagramFor hook leads to createCommunicationDiagram. That method
 * finds the interaction to show, builds the diagram through the inherited createDiagram, attaches
 * the interaction and applies display options read from the message bundle. getDefaultNamespace
 * supplies the root package.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.InteractionHelper;
import app.menu.handlers.Messages;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.jomt.jutil.ElementFilter;
import net.dalvavo.jmodel.JmodelPackage;
import net.dalvavo.jmodel.ModelElementHelper;
import net.dalvavo.jmodel.UMLCommunicationDiagram;
import net.dalvavo.jmodel.UMLDiagram;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.BehavioralFeature;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Interaction;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Namespace;

/**
 * Command for creating a new Collaboration Diagram from Project View.
 */
public class CreateCollaborationDiagramFromPrjCommand extends
        CreateUMLDiagramFromPrjCommand {


    /**
     * Adds a type test to the superclass check: only classifiers, behavioral features such as
     * operations, and packages qualify as owners.
     */
    @Override
    protected boolean isOwnerObject(Object selectedElement) {
        if (!super.isOwnerObject(selectedElement)) {
            return false;
        }
        // Classifier, Operation OR Package
        if (!(selectedElement instanceof Classifier)
                && !(selectedElement instanceof BehavioralFeature)
                && !(selectedElement instanceof org.eclipse.uml2.uml.Package)) {
            return false;
        }
        return true;
    }
    protected Namespace getDefaultNamespace() {

        return (Namespace) ModelElementHelper.getRootPackage();
    }

    /**
     * Looks for an interaction belonging to the selected element. If there is none, the element's
     * nearest package is searched instead, and that package, not the selected element, becomes the
     * diagram's owner. For example, an operation with no interaction of its own yields a diagram
     * owned by its package, showing whatever interaction the second search returned.
     */
    protected UMLDiagram createCommunicationDiagram(
            ElementFilter transaction, EObject selectedElement) {
        NamedElement modelElement = (NamedElement) selectedElement;
        Interaction interaction = InteractionHelper
                .findInteraction(modelElement);
        if (interaction == null) {
            modelElement = modelElement.getNearestPackage();
            interaction = InteractionHelper.findInteraction(modelElement);
        }

        UMLCommunicationDiagram collaboration = (UMLCommunicationDiagram) createDiagram(
                transaction, modelElement, JmodelPackage.Literals.UML_COMMUNICATION_DIAGRAM);
        collaboration.setInteraction(interaction);

        applyCollaborationOptions(collaboration);
        return collaboration;
    }
    
    /**
     * Copies five visibility and index settings, as strings from Messages.bundle, onto a
     * communication diagram; other diagram types are returned untouched.
     */
    protected void applyCollaborationOptions(UMLDiagram diagram) {
        if (!(diagram instanceof UMLCommunicationDiagram)) {
        		return;
        }
        
        UMLCommunicationDiagram collaborationDiagram = (UMLCommunicationDiagram) diagram;
        collaborationDiagram.setMethodParamVisibility(Messages.bundle.getString("uml.message_collaboration.method_param_visibility"));
        collaborationDiagram.setMethodParamTypeVisibility(Messages.bundle.getString("uml.message_collaboration.method_param_type_visibility"));
        collaborationDiagram.setMethodParamDirectionVisibility(Messages.bundle.getString("uml.message_collaboration.method_param_direction_visibility"));

        collaborationDiagram.setIndexVisibility(Messages.bundle.getString("uml.message_collaboration.index_visibility"));
        collaborationDiagram.setFlatIndex(Messages.bundle.getString("basic.collaboration_flat_index"));
    }

    /**
     * Overrides the creation hook to build a communication diagram.
     */
    protected Diagram createDiagramFor(ElementFilter transaction, EObject selectedElement) {
        return createCommunicationDiagram(transaction, selectedElement);
    }

}
