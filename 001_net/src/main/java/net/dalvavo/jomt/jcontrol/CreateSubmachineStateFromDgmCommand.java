/*
 * Creates a UML state whose submachine is either a state machine the user picks in a dialog or a
 * new one backed by a new state chart diagram. asElement drives the work: it makes sure a region
 * exists, runs confirmSubmachineSelection, then creates the state in that region, names it and
 * links the submachine. The submachine field is shared between the dialog step and asElement.
 * While it is still null after the dialog, createSubmachineStateMachine runs a diagram-creation
 * sub-command to obtain a new machine. Cancelling the dialog makes asElement return null, so no
 * state is created.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.MessageResources;
import app.menu.handlers.SubmachineSelectionDialog;
import app.menu.handlers.WindowHost;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import net.dalvavo.golf.widget.FlavorChecker;
import net.dalvavo.jmodel.UMLStateChartDiagram;
import net.dalvavo.project.Facet;
import net.dalvavo.project.NameGenerator;
import net.dalvavo.project.ProjectEditing;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Namespace;
import org.eclipse.uml2.uml.State;
import org.eclipse.uml2.uml.StateMachine;
import org.eclipse.uml2.uml.UMLFactory;
import org.eclipse.uml2.uml.UMLPackage;

public class CreateSubmachineStateFromDgmCommand extends CreateSubmachineStateCommand {
	protected boolean refreshFlag = false;
	/**
	 * Read only when region is null, so setOwnerState has to be called before asElement in that
	 * case.
	 */
	private State ownerState;
	/**
	 * Filled by the dialog or by createSubmachineStateMachine; it is not reset in this class, so a
	 * value from an earlier run is reused.
	 */
	private StateMachine submachine;

	/**
	 * Shows the submachine selection dialog.
	 * Returns false if the user cancelled the dialog.
	 */
	private boolean confirmSubmachineSelection() {
		// Without an editing context no dialog can be shown, so selection is skipped and asElement
		// creates a new submachine.
		if (AppContext.EDITING == null) {
			return true;
		}
		
		JFrame owner = (JFrame) ((WindowHost) AppContext.EDITING.getWindowManager().getHost()).getComponent();
		// A temporary state attached to the region gives the dialog a real owner for the
		// STATE__SUBMACHINE feature when it lists candidates; it is destroyed once the dialog
		// closes.
		State dummy = UMLFactory.eINSTANCE.createState();
		ProjectEditing.forElement(region).attach(dummy, region);
		SubmachineSelectionDialog dialog = new SubmachineSelectionDialog(
				owner, 
				AdapterFactoryEditingDomain.getEditingDomainFor(region), 
				dummy, 
				UMLPackage.Literals.STATE__SUBMACHINE, 
				MessageResources.getBundle().getString("projectview.item.stateMachine.label"));
		
		boolean result = true;
		// With no candidates the dialog is never shown, result stays true and submachine stays as
		// it was, so a new machine is created afterwards.
		if (dialog.hasCandidates()) {
			dialog.setVisible(true);
			Object o = dialog.getSelection();
			
			// OK with a selection that is not a StateMachine still returns true, and submachine
			// keeps its previous value.
			if (dialog.getResult() == JOptionPane.OK_OPTION) {
				if (o instanceof StateMachine) {
					submachine = (StateMachine) o;
				}				
			} else {
				result = false;
			}
		}
		
		// Runs after both OK and cancel, so the temporary state does not stay in the region.
		dummy.destroy();
		dialog.dispose();
		
		return result;
	}

	@Override
	protected Element asElement(EObject newEobj) {
		if (!(newEobj instanceof State)) {
			return null;
		}
		
		StateMachine owner = ((UMLStateChartDiagram)diagram).getStateMachine();
		
		// The region must exist before the dialog because the temporary state is attached to it.
		if (region == null) {
			this.region = ownerState.createRegion(null);
		}
		
		if (!confirmSubmachineSelection()) {
			return null;
		}
		
		// create a sub-machine state.
		State newState = UMLFactory.eINSTANCE.createState();
		newState.setContainer(this.region);
		
		Facet facet= NameGenerator.facetFor(newState);
		String defStateName= MessageResources.getBundle().getString("uml.submachine_state.label");
		newState.setName(NameGenerator.generateName(newState, facet.getSymbolicName(), "uml.submachine_state.label", defStateName, UMLPackage.Literals.NAMED_ELEMENT__NAME));
		
		// The new machine is placed under the owner of the diagram's own state machine.
		if (submachine == null) {
			// create a sub-machine; submachine is set in 'confirmSubmachineSelection'
			submachine = createSubmachineStateMachine(owner.getOwner());
		}
		newState.setSubmachine(submachine);
		
		return newState;
	}
	
	/**
	 * Runs a state chart diagram command as a sub-command, with refresh and editor opening turned
	 * off, and returns the state machine of the diagram it produced; owner has to be a Namespace
	 * for the cast.
	 */
	private StateMachine createSubmachineStateMachine(Element owner) {
		// create another view.
		CreateStateChartDiagramFromPrjCommand createDiagram = 
			newStateChartDiagramCommand();
		createDiagram.setRefreshOnFinish(false);
		createDiagram.setOpenEditor(false);
		createDiagram.setDiagramOwner((Namespace)owner);
		runSubCommand(createDiagram);
		
		UMLStateChartDiagram view = (UMLStateChartDiagram)createDiagram.getDiagram();
		
		return view.getStateMachine();
	}
	
	/**
	 * Overridable factory, so subclasses can supply their own diagram command.
	 */
	protected CreateStateChartDiagramFromPrjCommand newStateChartDiagramCommand() {
		return new CreateStateChartDiagramFromPrjCommand();
	}

	protected void refreshDiagramView() {
		AppContext.diagramView.refresh(refreshFlag);
	}

	public void setRefreshFlag(boolean flag) {
		this.refreshFlag = flag;
	}
	
	public void setOwnerState(State state) {
		this.ownerState = state;
	}
}
