package app;

import java.util.Iterator;

import net.dalvavo.jmodel.UMLDiagram;

import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;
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
		Resource resource = stateMachine.eResource();
		if (resource == null) {
			return null;
		}
		Iterator<Object> i = resource.getResourceSet() != null
				? EcoreUtil.getAllProperContents(resource.getResourceSet(), true)
				: EcoreUtil.getAllProperContents(resource, true);
		while (i.hasNext()) {
			Object object = i.next();
			if (object instanceof UMLDiagram && ((UMLDiagram) object).getOwnerElement() == stateMachine) {
				return (UMLDiagram) object;
			}
		}
		return null;
	}
	/** The same as {@link #diagramOf(StateMachine)}. */
	public static UMLDiagram forStateMachine(StateMachine stateMachine) {
		return diagramOf(stateMachine);
	}
}
