package app;

import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jmodel.UMLStateChartDiagram;
import net.dalvavo.project.ProjectElements;

import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.uml2.uml.StateMachine;

/**
 * Finds the diagrams of state machines.
 */
public final class StateMachineDiagrams {

	private StateMachineDiagrams() {
	}

	/**
	 * The first state machine diagram of the state machine (a state machine diagram belongs to the
	 * namespace it was made in and shows its own state machine), else the first diagram owned by
	 * it, searched in the whole resource set that holds it (or its resource when it has no set);
	 * null when it has none.
	 */
	public static UMLDiagram diagramOf(StateMachine stateMachine) {
		Resource resource = stateMachine.eResource();
		if (resource != null && resource.getResourceSet() == null) {
			for (java.util.Iterator<?> it = resource.getAllContents(); it.hasNext();) {
				Object content = it.next();
				if (content instanceof UMLStateChartDiagram
						&& ((UMLStateChartDiagram) content).getStateMachine() == stateMachine) {
					return (UMLStateChartDiagram) content;
				}
			}
		}
		for (UMLStateChartDiagram diagram : ProjectElements.findAll(resource == null ? null : resource.getResourceSet(),
				UMLStateChartDiagram.class)) {
			if (diagram.getStateMachine() == stateMachine) {
				return diagram;
			}
		}
		return InteractionDiagrams.firstDiagram(stateMachine, UMLDiagram.class);
	}
	/** The same as {@link #diagramOf(StateMachine)}. */
	public static UMLDiagram forStateMachine(StateMachine stateMachine) {
		return diagramOf(stateMachine);
	}
}
