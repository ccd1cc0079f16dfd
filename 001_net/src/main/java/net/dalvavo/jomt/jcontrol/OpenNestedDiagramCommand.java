/*
 * Finds the diagram nested under a selected model element, and creates one on request when the
 * reference is empty. getSelectedDiagramPresentation takes the element given through
 * setSelectedElement, or else the first selected model of the active view, hands it to findDiagram
 * and wraps the result in a DiagramPresentation. findDiagram chooses by element kind. When an
 * InteractionUse has no target, or a CallBehaviorAction has no behavior diagram, it asks the user
 * and runs a creation sub-command that does not open an editor.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import support.BehaviorDiagrams;
import app.InteractionDiagrams;
import app.StateMachineDiagrams;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.jmodel.DiagramModelObject;
import net.dalvavo.jmodel.DiagramPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Behavior;
import org.eclipse.uml2.uml.CallBehaviorAction;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Interaction;
import org.eclipse.uml2.uml.InteractionUse;
import org.eclipse.uml2.uml.State;
import org.eclipse.uml2.uml.StateMachine;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OpenNestedDiagramCommand extends OpenDiagramEditorCommand {

	protected Presentation nestedPresentation = null;

	private EObject selectedElement = null;

	private static Logger logger = LoggerFactory
			.getLogger(OpenNestedDiagramCommand.class);

	protected DiagramPresentation getSelectedDiagramPresentation() {
		DiagramView dv = AppContext.EDITING.getActiveView();
		if (dv == null) {
			return null;
		}
		// The element is read from the view only while none is set, and it is kept afterwards, so
		// a later call reuses it.
		if (selectedElement == null) {
			Object[] selectedModels = dv.getSelectedModels();
			if (selectedModels == null || selectedModels.length < 1) {
				return null;
			}
			selectedElement = ((DiagramModelObject) selectedModels[0])
					.getModel();
		}
		Diagram diagram = findDiagram(selectedElement);
		if (diagram == null) {
			return null;
		}
		DiagramPresentation dPres = new DiagramPresentation(diagram, null);
		return dPres;
	}

	public Diagram findDiagram(EObject selectedElement) {
		if (selectedElement instanceof State) {
			State state = (State) selectedElement;
			StateMachine sm = findSubmachine(state);
			if (sm != null) {
				return StateMachineDiagrams.forStateMachine(sm);
			}
		} else if (selectedElement instanceof InteractionUse) {
			InteractionUse iu = ((InteractionUse) selectedElement);
			final Interaction interaction = iu.getRefersTo();
			if (interaction != null) {
				return InteractionDiagrams.forInteraction(interaction);
			} else {// 参照先のInteractionが空だった場合
				int result = ErrorReporter.askChoice("app",
						"ask_create_nested_sequencediagram.message");
				if (result != 0) {// Yes以外を選択した場合
					return null;
				}
				// The sequence command is given the use, so the new interaction becomes the use's
				// target and later lookups reach it through getRefersTo.
				OpenNewDiagramSequencePropertyViewCommand cmd = newSequenceDiagramCommand();
				cmd.setTargetElement((InteractionUse) selectedElement);
				cmd.setOpenEditor(false);
				runSubCommand(cmd);
				// Cleared so that getPresentation returns no presentation for this run.
				nestedPresentation = null;
				return cmd.getCreatedDiagram();
			}
		} else if (selectedElement instanceof CallBehaviorAction) {
			logger.debug("リードオンリーの判定をskip");
			CallBehaviorAction action = ((CallBehaviorAction) selectedElement);
			UMLDiagram diagram = BehaviorDiagrams
					.forBehavior(action.getBehavior());
			if (diagram != null) {
				return diagram;
			} else {// 参照先のがnullだった場合
				int result = ErrorReporter.askChoice("app",
						"ask_create_nested_activitydiagram.message");
				if (result != 0) {// Yes以外を選択した場合
					return null;
				}
				OpenNewActivityDgmPropertyViewCommand cmd = newActivityDiagramCommand();
				cmd.setTargetElement((CallBehaviorAction) selectedElement);
				cmd.setOpenEditor(false);
				runSubCommand(cmd);
				nestedPresentation = null;
				return cmd.getCreatedDiagram();
			}
		} else if (selectedElement instanceof Behavior) {
			return BehaviorDiagrams.forBehavior((Behavior) selectedElement);
		}
		return null;
	}

	/**
	 * These factory hooks are protected, so a subclass can supply its own creation commands.
	 */
	protected OpenNewActivityDgmPropertyViewCommand newActivityDiagramCommand() {
		return new OpenNewActivityDgmPropertyViewCommand();
	}

	protected OpenNewDiagramSequencePropertyViewCommand newSequenceDiagramCommand() {
		return new OpenNewDiagramSequencePropertyViewCommand();
	}

	/**
	 * Gives null for a state that is not a submachine state, which makes findDiagram return null.
	 */
	protected StateMachine findSubmachine(State selectedElement) {
		if (selectedElement.isSubmachineState()) {
			return selectedElement.getSubmachine();
		}
		return null;
	}

	protected net.dalvavo.jmodel.Presentation getPresentation() {
		return nestedPresentation;
	}

	public void setSelectedElement(Element uModel) {
		this.selectedElement = uModel;
	}

}
