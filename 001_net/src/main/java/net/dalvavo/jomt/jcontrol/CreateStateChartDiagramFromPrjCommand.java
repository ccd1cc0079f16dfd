/*
 * Creates a state chart diagram from the project tree for a classifier, behavioral feature or
 * package owner, and links it to the state machine StateMachineUtil returns for that owner. Unlike
 * the sequence diagram command there is no fallback to the nearest package.
 */
package net.dalvavo.jomt.jcontrol;

import app.StateMachineUtil;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.jomt.jutil.ElementFilter;
import net.dalvavo.jmodel.JmodelPackage;
import net.dalvavo.jmodel.ModelElementHelper;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jmodel.UMLStateChartDiagram;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.BehavioralFeature;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Namespace;

/**
 * <p> It makes the StateChart diagram</p>
 *
 */

public class CreateStateChartDiagramFromPrjCommand extends CreateUMLDiagramFromPrjCommand {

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

    protected Namespace getDefaultNamespace() {
        return (Namespace) ModelElementHelper.getRoot(); 
    }

    protected UMLDiagram createUMLDiagram(ElementFilter modelTransaction, EObject owner) { 
        NamedElement namedElement = (NamedElement) owner;
        UMLStateChartDiagram diagram = createStateChartDiagram(modelTransaction,
                namedElement);
        // The diagram is owned by the given element itself, whatever the state machine lookup
        // returns.
        diagram.setStateMachine(StateMachineUtil.getStateMachine(namedElement));
        return diagram;
    }

    protected UMLStateChartDiagram createStateChartDiagram(
            ElementFilter modelTransaction, NamedElement namedElement) {
        // The result must be a UMLStateChartDiagram, which holds when createDiagram builds the
        // requested state chart EClass.
        return (UMLStateChartDiagram)createDiagram(
                modelTransaction, namedElement,
                JmodelPackage.INSTANCE.stateChartDiagramEClass);
    }

    protected Diagram createDiagramFor(ElementFilter modelTransaction, EObject owner) {
        return createUMLDiagram(modelTransaction, owner);
    }
}
