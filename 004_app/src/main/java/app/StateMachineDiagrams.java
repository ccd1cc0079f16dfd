package app;

import net.dalvavo.jmodel.UMLDiagram;

import org.eclipse.uml2.uml.StateMachine;

/**
 * Finds the diagrams of state machines.
 */
public final class StateMachineDiagrams {

	private StateMachineDiagrams() {
	}

	/**
	 * The first diagram owned by the state machine, searched in the whole resource set that holds
	 * it (or its resource when it has no set); null when it has none.
	 */
	public static UMLDiagram diagramOf(StateMachine stateMachine) {
		return InteractionDiagrams.firstDiagram(stateMachine, UMLDiagram.class);
	}
	/** The same as {@link #diagramOf(StateMachine)}. */
	public static UMLDiagram forStateMachine(StateMachine stateMachine) {
		return diagramOf(stateMachine);
	}
}
