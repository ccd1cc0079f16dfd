/*
 * Creates a UML control flow between the activity nodes behind the source and target
 * presentations. The flow is placed in the current diagram's activity and in the partitions that
 * PartitionUtils finds for it, with a string guard added when one was set. isReady defers to
 * ObjectFlowRules to reject invalid pairs.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.ObjectFlowRules;
import shared.PartitionUtils;

import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.UMLActivityDiagram;

import org.eclipse.uml2.uml.ActivityEdge;
import org.eclipse.uml2.uml.ActivityNode;
import org.eclipse.uml2.uml.ControlFlow;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.LiteralString;
import org.eclipse.uml2.uml.UMLFactory;
import org.eclipse.uml2.uml.UMLPackage;

public class CreateControlFlowCommand extends CreateRelationCommand {

	private String guard = null;
	private String effect = null;
	private String trigger = null;

	public void setGuard(String guard) {
		this.guard = guard;
	}

	public void setEffect(String effect) {
		this.effect = effect;
	}

	@Override
	protected boolean isReady() {
		return ObjectFlowRules.isValidFlow(sourcePresentation, targetPresentation);
	}

	protected Element createElement(ModelTransaction context) {
		ActivityNode from = (ActivityNode) sourcePresentation.getModel();
		ActivityNode to = (ActivityNode) targetPresentation.getModel();

		ControlFlow flow = UMLFactory.eINSTANCE.createControlFlow();
		((ActivityEdge) flow).setSource(from);
		((ActivityEdge) flow).setTarget(to);
		((ActivityEdge) flow).setActivity(((UMLActivityDiagram) diagram).getActivity());
		((ActivityEdge) flow).getInPartitions().addAll(
				PartitionUtils.findPartitions(flow));
		// The guard becomes a LiteralString holding the raw text; a null guard leaves the flow
		// without one.
		if (guard != null) {
			((LiteralString) flow.createGuard(null, null, UMLPackage.Literals.LITERAL_STRING)).setValue(guard);
		}
		// The flow is stored in the inherited resultElement as well as being returned.
		resultElement = flow;
		return resultElement;
	}

	public void setTrigger(String trigger) {
		this.trigger = trigger;
	}

}
