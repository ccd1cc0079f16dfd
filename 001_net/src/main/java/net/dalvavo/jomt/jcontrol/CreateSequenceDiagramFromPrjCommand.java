/*
 * Creates a sequence diagram from the project tree, accepting only classifiers, behavioral
 * features and packages as owners. The diagram is attached to the owner's interaction, or to its
 * nearest package and that package's interaction when the owner has none, and its display flags
 * are read from Messages.
 */
package net.dalvavo.jomt.jcontrol;

import app.InteractionUtil;
import app.menu.handlers.Messages;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.jomt.jutil.ElementFilter;
import net.dalvavo.jmodel.JmodelPackage;
import net.dalvavo.jmodel.ModelElementHelper;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jmodel.UMLSequenceDiagram;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.BehavioralFeature;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Interaction;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Namespace;

/**
 * <p> It makes the sequence diagram</p>
 *
 */

public class CreateSequenceDiagramFromPrjCommand extends CreateUMLDiagramFromPrjCommand {

    @Override
    protected boolean isOwnerObject(Object obj) {
        // The parent's checks must pass before the type restriction is applied.
        if (!super.isOwnerObject(obj)) {
            return false;
        }
        if ((obj instanceof Classifier) || (obj instanceof BehavioralFeature) || (obj instanceof org.eclipse.uml2.uml.Package)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Fails with ClassCastException if the model root is not a Namespace.
     */
    protected Namespace getDefaultNamespace() {
        return Namespace.class.cast(ModelElementHelper.getRoot());
    }

    protected UMLDiagram createUMLDiagram(ElementFilter modelTransaction, EObject owner) {
        NamedElement namedElement = (NamedElement) owner;
        Interaction interaction = InteractionUtil.getInteraction(namedElement);
        if (interaction == null) {
            // When the owner has no interaction, both the diagram owner and the interaction lookup
            // switch to the nearest package; that package's result is used even if it also finds
            // none.
            namedElement = namedElement.getNearestPackage();
            interaction = InteractionUtil.getInteraction(namedElement);
        }
        UMLSequenceDiagram diagram = (UMLSequenceDiagram) createDiagram(
                modelTransaction, namedElement, getDiagramEClass());
        diagram.setInteraction(interaction);
        configureVisibility(diagram);

        return diagram;
    }

    protected EClass getDiagramEClass() {
        return JmodelPackage.INSTANCE.sequenceDiagramEClass;
    }

    /**
     * Diagrams that are not sequence diagrams are left unchanged; otherwise six display flags come
     * from boolean settings keyed by name.
     */
    protected void configureVisibility(UMLDiagram diagram) {
        if (!(diagram instanceof UMLSequenceDiagram)) {
            return;
        }
        UMLSequenceDiagram sequenceDiagram = (UMLSequenceDiagram) diagram;
        sequenceDiagram.setMethodParamVisible(Messages.instance.getBoolean("uml.message.method_param_visibility"));
        sequenceDiagram.setMethodParamTypeVisible(Messages.instance.getBoolean("uml.message.method_param_type_visibility"));
        sequenceDiagram.setMethodParamDirectionVisible(Messages.instance.getBoolean("uml.message.method_param_directionkind_visibility"));
        sequenceDiagram.setIndexVisible(Messages.instance.getBoolean("uml.message.index_visibility"));
        sequenceDiagram.setFlatIndex(Messages.instance.getBoolean("basic.sequence_flat_index"));
        sequenceDiagram.setExecutionSpecificationVisible(Messages.instance.getBoolean("uml.classifier_role.execution_specification_visibility"));
    }

    /**
     * Diagram creation goes through createUMLDiagram so subclasses that override it also change
     * this path.
     */
    protected Diagram createDiagramFor(ElementFilter modelTransaction, EObject owner) {
        return createUMLDiagram(modelTransaction, owner);
    }
}
