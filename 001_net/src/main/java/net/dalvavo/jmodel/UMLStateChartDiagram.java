package net.dalvavo.jmodel;

import org.eclipse.uml2.uml.StateMachine;

/**
 * A state machine diagram.
 */
public interface UMLStateChartDiagram extends UMLDiagram {

    StateMachine getStateMachine();

    /** Makes the diagram show the state machine. */
    void setStateMachine(org.eclipse.uml2.uml.StateMachine stateMachine);
}
