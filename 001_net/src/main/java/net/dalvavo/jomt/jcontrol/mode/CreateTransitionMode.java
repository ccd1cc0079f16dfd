/*
 * Builds transition links between two state-vertex presentations. canStartAt and canEndAt screen
 * each end as it is picked, and addPoint then checks the whole pair with isValid. If the pair
 * passes, addPoint lays the link out between the two ends, creates a CreateTransitionCommand and
 * fires it as a "CreateTransition" command event. The empty hooks configureTransition, initCommand
 * and afterCommand, and the factory createCommand, let subclasses change the link or the command
 * at fixed points in that order.
 */
package net.dalvavo.jomt.jcontrol.mode;

import java.awt.event.MouseEvent;

import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.jmodel.ActivityParameterNodePresentation;
import net.dalvavo.jmodel.FinalStatePresentation;
import net.dalvavo.jmodel.ForkPresentation;
import net.dalvavo.jmodel.InitialStatePresentation;
import net.dalvavo.jmodel.InputPinPresentation;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.JoinPresentation;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.JunctionPointPresentation;
import net.dalvavo.jmodel.NodeFinder;
import net.dalvavo.jmodel.OutputPinPresentation;
import net.dalvavo.jmodel.PinPresentation;
import net.dalvavo.jmodel.StateVertexPresentation;
import net.dalvavo.jmodel.TransitionPresentation;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.jcontrol.CreateTransitionCommand;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.uml2.uml.ActivityParameterNode;

public class CreateTransitionMode extends CreateRelationMode {

	/**
	 * Resource key that addPoint passes to ErrorReporter under the "uml" group when isValid
	 * rejects the pair. It is static and not final, so assigning it changes the message for every
	 * instance.
	 */
	protected static String invalidTransitionMessageKey = "invalid_transition.message";

	@Override
	public void addPoint(MouseEvent e) {
		TransitionPresentation link = JmodelFactory.instance.createTransitionPresentation();

		// A rejected pair is cleared and the method returns before any command exists, so nothing
		// reaches the command listeners.
		if (!isValid()) {
			ErrorReporter.showError("uml", invalidTransitionMessageKey);
			clear();
			return;
		}

		// Both casts hold because isValid has just required both ends to be
		// StateVertexPresentation.
		StateVertexPresentation source = (StateVertexPresentation) linkEnds[0];
		StateVertexPresentation target = (StateVertexPresentation) linkEnds[1];
		applyPointsTo(link);
		layoutSourceEndSpread(link, source, target);
		layoutTargetEndSpread(link, target, source);
		// The depth is one less than the smallest depth on the diagram, so it is below every
		// existing element's depth. For example, if the minimum depth is 3, the link gets depth 2.
		link.setDepth(NodeFinder.getMinDepth(view.getDiagram()) - 1);
		// Runs after the points, spread and depth are set and before the command is built, so a
		// subclass sees the link's final geometry.
		configureTransition(link);

		canvas.refresh();

		CreateTransitionCommand command = createCommand();
		command.setSource(source);
		command.setTargetPresentation(target);
		command.setRelationPresentation(link);
		command.setDiagram((UMLDiagram) getDiagram());
		// Holding Shift on the final click makes the command refresh when it finishes.
		command.setRefreshOnFinish(e.isShiftDown());
		// initCommand runs after every setter and afterCommand runs just before the event is
		// fired, so overrides can read or replace any of these values.
		initCommand(command);
		afterCommand(command);

		fireCommand(new CommandEvent(e.getSource(), e.getID(), "CreateTransition", command, e.getModifiers()));
		e.consume();
	}

	protected void configureTransition(TransitionPresentation link) {
	}

	@Override
	protected boolean isValid() {
		// Each end must be a state vertex, and a null end fails this test too. Every rule below
		// only narrows that case.
		if (linkEnds[0] instanceof StateVertexPresentation && linkEnds[1] instanceof StateVertexPresentation) {
			// A link from a junction, fork or join back to itself is refused. Other vertices may
			// loop to themselves.
			if (linkEnds[0] == linkEnds[1]
					&& (linkEnds[0] instanceof JunctionPointPresentation || linkEnds[0] instanceof ForkPresentation || linkEnds[0] instanceof JoinPresentation)) {
				return false;
			}
			if (linkEnds[1] != null) {
				if (linkEnds[1] instanceof InitialStatePresentation) {
					return false;
				}

				if (linkEnds[1] instanceof OutputPinPresentation) {
					return false;
				}

				// Refuses a link from a node to one of its own pins (the pin's owner is the
				// source), and the next rule refuses the reverse direction.
				if (linkEnds[1] instanceof PinPresentation && linkEnds[0] == linkEnds[1].getOwner()) {
					return false;
				}

				if (linkEnds[0] instanceof PinPresentation && linkEnds[1] == linkEnds[0].getOwner()) {
					return false;
				}

				// An activity parameter node can be a target only while its model has no outgoing
				// edges. A node that already has one or more outgoing edges is refused.
				if (linkEnds[1] instanceof ActivityParameterNodePresentation
						&& linkEnds[1].getModel() instanceof ActivityParameterNode
						&& ((ActivityParameterNode) linkEnds[1].getModel()).getOutgoings().size() != 0) {
					return false;
				}
			}
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected int getSearchLevel() {
		return 4;
	}

	@Override
	protected void setupPreview(boolean clickBegun, boolean clickJustStarted) {
		previewLine.setLineStyle((byte) 4);
		previewLine.setTailStyle((byte) 0);
		previewLine.setEndDecoration(1, 1);
	}

	@Override
	public boolean canStartAt(JomtPresentation presentation) {
		// A link may start at any state vertex except a final state or an input pin. Anything that
		// is not a state vertex is refused.
		if (presentation instanceof StateVertexPresentation) {
			if (isFinalState((StateVertexPresentation) presentation)) {
				return false;
			}
			if (presentation instanceof InputPinPresentation) {
				return false;
			}
		} else {
			return false;
		}
		return true;
	}

	@Override
	public boolean canEndAt(JomtPresentation presentation) {
		// Only the end itself and the already chosen start are checked here. Whether the end is a
		// state vertex is left to isValid. An activity parameter node marked as an output node
		// cannot start a link that ends anywhere.
		if (presentation instanceof OutputPinPresentation) {
			return false;
		}
		if (linkEnds[0] instanceof ActivityParameterNodePresentation
				&& ((ActivityParameterNodePresentation) linkEnds[0]).isOutputNode()) {
			return false;
		}
		return true;
	}

	private boolean isFinalState(StateVertexPresentation p) {
		if (p instanceof FinalStatePresentation) {
			return true;
		}
		return false;
	}

	protected void initCommand(CreateTransitionCommand command) {
	}

	protected void afterCommand(CreateTransitionCommand command) {
	}

	/**
	 * Factory that subclasses override to supply a command subclass. addPoint fills in whatever
	 * object this returns.
	 */
	protected CreateTransitionCommand createCommand() {
		return new CreateTransitionCommand();
	}
}
