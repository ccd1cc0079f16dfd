/*
 * Creates a classifier from the property view and places it near the selected element.
 * findDefaultNamespace chooses the owning namespace from the kind of the current selection.
 * createClassifier lets the facet's handler make the classifier when that handler is a
 * FacetClassifierCreator, and otherwise makes a plain class. registerCreated then opens the
 * property view of the result. All three steps read the editor's current selection through
 * getCurrentSelection.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.FacetClassifierCreator;
import app.InstanceSelection;
import app.LifelineSelection;
import app.ObjectNodeSelection;
import app.PortSelection;
import app.SelectionItem;

import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.ElementUtils;
import net.dalvavo.jmodel.UMLActivityDiagram;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.project.Facet;
import net.dalvavo.project.FacetHandler;
import net.dalvavo.project.NameGenerator;

import org.eclipse.uml2.uml.Activity;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.InstanceSpecification;
import org.eclipse.uml2.uml.Lifeline;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Namespace;
import org.eclipse.uml2.uml.ObjectNode;
import org.eclipse.uml2.uml.Port;

public class OpenNewClassifierPropertyViewCommand extends CreateClassifierFromPrjCommand {

    @Override
    protected Namespace findDefaultNamespace() {
        SelectionItem selection = getCurrentSelection();
        if ((Object) selection instanceof LifelineSelection) {
            Lifeline lifeline = (Lifeline) selection.getModel();
            if (lifeline != null) {
                Namespace name = lifeline.getNamespace();
                if (name != null) {
                    // Goes two levels up: from the lifeline to its owning namespace, and then to
                    // that one's namespace.
                    return name.getNamespace();
                }
            }
        } else if ((Object) selection instanceof InstanceSelection) {
            InstanceSpecification instance = (InstanceSpecification) selection.getModel();
            if (instance != null) {
                return instance.getNamespace();
            }

        } else if ((Object) selection instanceof ObjectNodeSelection) {
            ObjectNode node = (ObjectNode) selection.getModel();
            if (node != null) {
                // Uses the diagram of the node's presentation, which the cast requires to be an
                // activity diagram; the activity's package is used if it has one, else the nearest
                // package of the activity's context.
                UMLDiagram diagram = ElementUtils
                        .findPresentation(node).getDiagram();
                Activity activity = ((UMLActivityDiagram) diagram).getActivity();
                if (activity.getPackage() != null) {
                    return activity.getPackage();
                } else if (activity.getContext() != null) {
                    return activity.getContext().getNearestPackage();
                }
            }
        } else if ((Object) selection instanceof PortSelection) {
            Port port = (Port) selection.getModel();
            if (port != null) {
                Element clazz = port.getOwner();
                if (clazz != null && clazz instanceof NamedElement) {
                    return ((NamedElement) clazz).getNamespace();
                }
            }
        }
        // Also null when there is no selection, when the selected model is null, or for any other
        // kind of selection.
        return null;
    }

    protected SelectionItem getCurrentSelection() {
        return AppContext.EDITING.getEditor().getController().getSelectionModel().getSelectedItem();
    }

    @Override
    protected Classifier createClassifier(ModelTransaction transaction, Namespace namespace) {

        Facet facet = NameGenerator.findFacet(namespace);
        // Checked only when assertions are enabled.
        assert facet != null : "The Facet is null.";

        FacetHandler handler = Facet.Registry.INSTANCE.findHandler(facet);
        // When the facet has no classifier-creating handler, a class is made directly in the
        // namespace.
        if (handler == null || !(handler instanceof FacetClassifierCreator)) {
            return ClassifierCreator.createClass(transaction, namespace, null);
        }

        // The handler gets the facet and the selected UML element, not the transaction or the
        // namespace; a null result falls back to a plain class.
        Classifier newClassifier = ((FacetClassifierCreator) handler)
                .createClassifier(facet, getSelectedElement(), null);
        if (newClassifier == null) {
            return ClassifierCreator.createClass(transaction, namespace, null);
        }

        return newClassifier;
    }

    private Element getSelectedElement() {
        // Null when nothing is selected or the selected model is not a UML Element.
        if (getCurrentSelection() == null || !(getCurrentSelection().getModel() instanceof Element)) {
            return null;
        }
        return (Element) getCurrentSelection().getModel();
    }

    @Override
    protected void registerCreated() {
        // Nothing is shown when creation produced no classifier.
        if (createdClassifier == null) {
            return;
        }

        OpenClassifierPropertyViewCommand c = new OpenClassifierPropertyViewCommand();
        c.setEditedObject(createdClassifier);
        runSubCommand(c);
    }

}
