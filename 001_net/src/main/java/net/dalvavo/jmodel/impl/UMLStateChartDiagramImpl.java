/*
 * A state chart diagram bound to the UMLStateChartDiagram EClass that keeps the state machine it
 * shows in its stateMachine feature.
 */
package net.dalvavo.jmodel.impl;

import net.dalvavo.jmodel.UMLStateChartDiagram;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.uml2.uml.StateMachine;

/**
 * A StateChart diagram.
 */
public class UMLStateChartDiagramImpl extends UMLDiagramImpl implements UMLStateChartDiagram {

    public UMLStateChartDiagramImpl() {
        this(JmodelPackageImpl.eClass("UMLStateChartDiagram"));
    }

    protected UMLStateChartDiagramImpl(EClass eClass) {
        super(eClass);
    }

    @Override
    public StateMachine getStateMachine() {
        return (StateMachine) get("stateMachine");
    }

    /**
     * Goes through eSet like any feature, and getStateMachine reads it back by the same feature
     * name.
     */
    @Override
    public void setStateMachine(StateMachine stateMachine) {
        eSet(eClass().getEStructuralFeature("stateMachine"), stateMachine);
    }
}
