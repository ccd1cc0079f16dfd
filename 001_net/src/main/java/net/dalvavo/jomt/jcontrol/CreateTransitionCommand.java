/*
 * Creates a UML Transition between two vertices shown on a state chart or activity diagram.
 * isReady runs validateTransitionEnds, which gives back the message key of the first rule the ends
 * break, or null. A key is shown and creation stops. createElement builds the transition in the
 * container found for the source vertex and applies any explicit event and guard text. Otherwise
 * it adds a default event label for transitions leaving a state or submachine state, or a default
 * guard label for those leaving a junction or choice. The new transition is also kept in
 * resultElement.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.MessageResources;
import app.menu.handlers.TransitionFactory;

import com.google.common.collect.Iterables;

import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.ActivityParameterNodePresentation;
import net.dalvavo.jmodel.ChoicePresentation;
import net.dalvavo.jmodel.DeepHistoryPresentation;
import net.dalvavo.jmodel.FinalStatePresentation;
import net.dalvavo.jmodel.ForkPresentation;
import net.dalvavo.jmodel.InitialStatePresentation;
import net.dalvavo.jmodel.JoinPresentation;
import net.dalvavo.jmodel.JunctionPointPresentation;
import net.dalvavo.jmodel.ShallowHistoryPresentation;
import net.dalvavo.jmodel.StatePresentation;
import net.dalvavo.jmodel.SubmachineStatePresentation;
import net.dalvavo.jmodel.TransitionPresentation;
import net.dalvavo.jmodel.UMLActivityDiagram;
import net.dalvavo.jmodel.UMLStateChartDiagram;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Pseudostate;
import org.eclipse.uml2.uml.PseudostateKind;
import org.eclipse.uml2.uml.Transition;
import org.eclipse.uml2.uml.UMLFactory;
import org.eclipse.uml2.uml.Vertex;

public class CreateTransitionCommand extends CreateRelationCommand {
	/**
	 * null means no event text was given, which lets createElement add the default event label.
	 */
	private String eventText = null;
	private String guardText = null;
	private boolean transitionOption = false;

	public void setEventText(String event) {
		this.eventText = event;
	}

	public void setGuardText(String guard) {
		this.guardText = guard;
	}

	/**
	 * Shows an error message and returns false if either the source or the target
	 * cannot be used as an end of a transition.
	 */
	@Override
	protected boolean isReady() {
		// null from the validation means both ends are acceptable.
		String message = validateTransitionEnds();
		if (message == null)
			return true;
		ErrorReporter.showMessage("uml", message);
		return false;
	}

	public String validateTransitionEnds() {
		// Both ends' models are cast to Vertex, so the presentations have to show vertices.
		EObject s = sourcePresentation.getModel();
		EObject t = targetPresentation.getModel();
		Vertex sVertex = (Vertex) s;
		Vertex tVertex = (Vertex) t;
		//PseudoKind check
		if (this.diagram instanceof UMLStateChartDiagram && !(this.diagram instanceof UMLActivityDiagram)) {
			if (sVertex instanceof Pseudostate) {
				Pseudostate st = (Pseudostate) sVertex;
				if (st.getKind() == PseudostateKind.INITIAL_LITERAL && !sVertex.getOutgoings().isEmpty()) {
					return "cannot_create_multiple_transition_start_from_initial_state.message";
				}
			}
		}
		// A fork pseudostate accepts at most one incoming transition on any diagram type.
		if (tVertex instanceof Pseudostate) {
			Pseudostate ps = (Pseudostate) tVertex;
			if (ps.getKind() == PseudostateKind.FORK_LITERAL && !tVertex.getIncomings().isEmpty()) {
				return "invalid_fork_transition.message";
			}

		}
		// A join pseudostate may have at most one outgoing transition.
		if (sVertex instanceof Pseudostate) {
			Pseudostate ps = (Pseudostate) sVertex;
			if (ps.getKind() == PseudostateKind.JOIN_LITERAL && !sVertex.getOutgoings().isEmpty()) {
				return "invalid_join_transition.message";
			}
		}
		// An activity parameter node that already has an incoming edge cannot start a transition.
		if (sourcePresentation instanceof ActivityParameterNodePresentation) {
			if (((ActivityParameterNodePresentation) sourcePresentation).hasIncoming()) {
				return "cannot_create_transition_start_from_activity_parameternode_with_incomming.message";
			}
		}
		// Rules are checked in order and the first failing one decides the message.
		if (targetPresentation instanceof InitialStatePresentation) {
			return "invalid_initial_state_transition.message";
		}
		if (sourcePresentation instanceof FinalStatePresentation) {
			return "invalid_final_transition.message";
		}

		return null;
	}

	protected Element createElement(ModelTransaction transaction) {
		EObject s = sourcePresentation.getModel();
		EObject t = targetPresentation.getModel();

		Vertex sVertex = (Vertex) s;
		Vertex tVertex = (Vertex) t;

		final Transition transition = UMLFactory.eINSTANCE.createTransition();
		transition.setSource(sVertex);
		transition.setTarget(tVertex);
		// The container is derived from the source vertex only.
		transition.setContainer(TransitionFactory.findContainer(sVertex));

		// Explicit texts are applied first; the default labels below only fill a part whose text
		// is still null.
		if (eventText != null) {
			TransitionFactory.setEvent(transition, eventText);
		}
		if (guardText != null) {
			TransitionFactory.setGuard(transition, guardText);
		}
		// The else-if lets at most one default be added, event first: a state to a choice with no
		// texts gets a default event only, while a state source with guard "x>0" and no event gets
		// that guard plus a default event.
		if (needsEventLabel() && eventText == null) {
			TransitionFactory.setEvent(transition, MessageResources.getBundle().getString("transition.event.label"));
		} else if (needsGuardLabel() && guardText == null) {
			TransitionFactory.setGuard(transition, MessageResources.getBundle().getString("transition.guard.label"));
		}

		// Stored in resultElement so the caller can read the created transition after execution.
		resultElement = transition;
		return resultElement;
	};

	public void setTransitionOption(boolean flag) {
		this.transitionOption = flag;
	}

	/**
	 * Whether a transition from a state or a submachine state gets a default event label.
	 */
	private boolean needsEventLabel() {
		// Applies only on state chart diagrams; the target has to be one of the state or
		// pseudostate presentation kinds listed below, otherwise no default event is added.
		if (this.diagram instanceof UMLStateChartDiagram
				&& ((sourcePresentation instanceof StatePresentation || sourcePresentation instanceof SubmachineStatePresentation))) {
			if (targetPresentation instanceof StatePresentation) {
				return true;
			}
			if (targetPresentation instanceof FinalStatePresentation) {
				return true;
			}
			if (targetPresentation instanceof ShallowHistoryPresentation) {
				return true;
			}
			if (targetPresentation instanceof DeepHistoryPresentation) {
				return true;
			}
			if (targetPresentation instanceof JunctionPointPresentation) {
				return true;
			}
			if (targetPresentation instanceof ChoicePresentation) {
				return true;
			}
			if (targetPresentation instanceof SubmachineStatePresentation) {
				return true;
			}
			if (targetPresentation instanceof JoinPresentation) {
				return true;
			}
			if (targetPresentation instanceof ForkPresentation) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Whether a transition from a junction or a choice gets a default guard label.
	 */
	private boolean needsGuardLabel() {
		// Same target kinds as needsEventLabel, but for junction or choice sources, and gated by
		// the count of transitions already attached to the source.
		if (this.diagram instanceof UMLStateChartDiagram
				&& (sourcePresentation instanceof JunctionPointPresentation || sourcePresentation instanceof ChoicePresentation)) {
			// no default guard when the source already has more than one transition
			if (countTransitionPresentations() > 1) {
				// For example, a choice with two connected transition presentations gives 2 > 1
				// and no default guard; with one it goes on to the target check.
				return false;
			}

			if (targetPresentation instanceof StatePresentation) {
				return true;
			}
			if (targetPresentation instanceof FinalStatePresentation) {
				return true;
			}
			if (targetPresentation instanceof ShallowHistoryPresentation) {
				return true;
			}
			if (targetPresentation instanceof DeepHistoryPresentation) {
				return true;
			}
			if (targetPresentation instanceof JunctionPointPresentation) {
				return true;
			}
			if (targetPresentation instanceof ChoicePresentation) {
				return true;
			}
			if (targetPresentation instanceof SubmachineStatePresentation) {
				return true;
			}
			if (targetPresentation instanceof JoinPresentation) {
				return true;
			}
			if (targetPresentation instanceof ForkPresentation) {
				return true;
			}
		}
		return false;
	}

	private int countTransitionPresentations() {
		// Guava filters the connected presentations by class, and size walks the filtered view to
		// count them.
		Iterable<TransitionPresentation> presentations = Iterables.filter(sourcePresentation.getConnectedPresentations(), TransitionPresentation.class);
		return Iterables.size(presentations);
	}
}
