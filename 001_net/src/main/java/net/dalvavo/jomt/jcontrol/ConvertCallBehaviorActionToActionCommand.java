/*
 * Turns the first selected call behavior action on the current diagram into an opaque action, all
 * in one transaction. The old action's name becomes the opaque action's body, its argument and
 * result pins become input and output values, and ElementCopier copies from the old action to the
 * new one. Stereotype applications left without a base element are then removed. Last, a new
 * action presentation copied from the old one is bound to the new action, after the old
 * presentation has been unbound.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.CommandRunner;
import app.menu.handlers.ElementCopier;
import app.menu.handlers.ProjectHolder;

import java.util.ArrayList;
import java.util.List;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.ActionPresentation;
import net.dalvavo.jmodel.CallBehaviorActionPresentation;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.command.RemoveCommand;
import org.eclipse.uml2.uml.CallBehaviorAction;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.InputPin;
import org.eclipse.uml2.uml.OpaqueAction;
import org.eclipse.uml2.uml.OutputPin;
import org.eclipse.uml2.uml.UMLFactory;
import org.eclipse.uml2.uml.util.UMLUtil;

public class ConvertCallBehaviorActionToActionCommand extends AbstractCommand {
	
	/**
	 * Taken once, when the command object is constructed, so execute uses the transaction of the
	 * project that was open at that moment.
	 */
	private ModelTransaction session = ProjectHolder.instance.getProject().transaction;

	@Override
	public void execute() {
		try {
			session.beginTransaction();
			CallBehaviorActionPresentation actionPresentation = this.getSelectedCallBehaviorAction();
			this.convertToOpaqueAction(actionPresentation);
			session.endTransaction();
		} catch (Exception e) {
			// Any failure aborts the transaction and is reported, including a selection that is
			// empty or is not a call behavior action.
			session.abortTransaction();
			ErrorReporter.report(e);
		}
	}
	
	private CallBehaviorActionPresentation getSelectedCallBehaviorAction() {
		DiagramView diagramView = AppContext.EDITING.getCurrentDiagramView();
		DiagramElement[] elements = diagramView.getSelectedElements();
		if (elements == null || elements.length == 0) {
			return null;
		}
		// Only the first selected element is used; the cast throws for any other presentation
		// type, and execute then aborts.
		return (CallBehaviorActionPresentation) elements[0];
	}
	
	private void convertToOpaqueAction(CallBehaviorActionPresentation actionPresentation) {
		CallBehaviorAction oldBehaviorAction = (CallBehaviorAction) actionPresentation.getModelElement();
		actionPresentation.setModel(null);
		OpaqueAction newOpaqueAction = UMLFactory.eINSTANCE.createOpaqueAction();
		newOpaqueAction.getBodies().add(oldBehaviorAction.getName());
		// The pin lists are copied into snapshots before ElementCopier runs and before the pins
		// are added to the new action, so later changes to the old action's lists don't alter what
		// gets added.
		List<InputPin> argsHolder = new ArrayList<>(oldBehaviorAction.getArguments());
		List<OutputPin> resultsHolder = new ArrayList<>(oldBehaviorAction.getResults());
		// Gathered before the copy; afterwards each application whose base element is null is
		// removed, all through one compound command on the session's editing domain.
		EList<EObject> appliedStereotypes = oldBehaviorAction.getStereotypeApplications();
		ElementCopier.copy(oldBehaviorAction, newOpaqueAction);
		newOpaqueAction.getInputValues().addAll(argsHolder);
		newOpaqueAction.getOutputValues().addAll(resultsHolder);
		
		CompoundCommand compoundCommand = new CompoundCommand();
		for (EObject object : appliedStereotypes) {
			if (UMLUtil.getBaseElement(object) == null) {
				compoundCommand.append(
						RemoveCommand.create(session.getDomain(), object));
			}
		}
		CommandRunner.execute(compoundCommand);
		ActionPresentation newActionPresentation = JmodelFactory.INSTANCE.createActionPresentation();
		// The new presentation takes the old one's settings first and is bound to the new action
		// last.
		ElementCopier.copy(actionPresentation, newActionPresentation);
		newActionPresentation.setModel(newOpaqueAction);		
	}
	
	public void moveOwnedComments(Element newElement, Element oldElement) {
		newElement.getOwnedComments().addAll(oldElement.getOwnedComments());
		oldElement.getOwnedComments().clear();
	}
}
