/*
 * Replaces the opaque action behind the first selected diagram element with a new call behavior
 * action inside one model transaction. execute opens the transaction, converts, and commits. Any
 * exception aborts the transaction and is reported. convertAction detaches the old action, builds
 * the new one from its pins and name, then builds a new presentation from the old one and points
 * it at the new action.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.ElementCopier;
import common.ElementNames;
import app.menu.handlers.ProjectHolder;

import java.util.ArrayList;
import java.util.List;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.ActionPresentation;
import net.dalvavo.jmodel.CallBehaviorActionPresentation;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.uml2.uml.CallBehaviorAction;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.InputPin;
import org.eclipse.uml2.uml.OpaqueAction;
import org.eclipse.uml2.uml.OutputPin;
import org.eclipse.uml2.uml.UMLFactory;

public class ConvertActionToCallBehaviorActionCommand extends AbstractCommand {
	/**
	 * The transaction is taken from whatever project is current when the command object is
	 * constructed.
	 */
	private ModelTransaction model = ProjectHolder.instance.getProject().modelTransaction;

	@Override
	public void execute() {
		try {
			model.beginTransaction();
			// A ClassCastException here, from a selection that is not an ActionPresentation or a
			// model that is not an OpaqueAction, aborts the transaction, so nothing is
			// half-converted.
			convertAction(getSelectedAction());
			model.commitTransaction();
		} catch (Exception e) {
			model.abortTransaction();
			ErrorReporter.report(e);
		}
	}

	private ActionPresentation getSelectedAction() {
		DiagramElement[] elements = AppContext.EDITING.getCurrentView().getSelectedElements();
		if (elements == null || elements.length == 0) return null;
		// Only the first selected element is converted; any others are ignored.
		return (ActionPresentation) elements[0];
	}

	private void convertAction(ActionPresentation actionPresentation) {
       OpaqueAction opaqueAction = (OpaqueAction) actionPresentation.getModel();
       actionPresentation.setModel(null);
       
       // The pins are snapshotted before they are added to the new action. Adding a contained EMF
       // object to another containment list removes it from the old one, which would change these
       // lists while they are being read.
       List<InputPin> inputPinList = new ArrayList<InputPin>(opaqueAction.getInputs());
       List<OutputPin> outputPinList = new ArrayList<OutputPin>(opaqueAction.getOutputs());
       String name = ElementNames.nameOf(opaqueAction);
       
       CallBehaviorAction callBehaviorAction = UMLFactory.eINSTANCE.createCallBehaviorAction();
       // The copy runs before the pins and name are assigned, so those later assignments win over
       // whatever the copy brings along.
       ElementCopier.copy(opaqueAction, callBehaviorAction);
       callBehaviorAction.getArguments().addAll(inputPinList);
       callBehaviorAction.getResults().addAll(outputPinList);
       callBehaviorAction.setName(name);
       
       CallBehaviorActionPresentation callBehaviorActionPresentation = JmodelFactory.factory.createCallBehaviorActionPresentation();
       // The presentation is copied first, then setModel, so the new presentation ends up pointing
       // at the new action.
       ElementCopier.copy(actionPresentation, callBehaviorActionPresentation);       
       callBehaviorActionPresentation.setModel(callBehaviorAction);
	 }
	 
	 /**
	  * The target comes first in the parameter order and the source second. The source's comments
	  * are appended to the target, and the source's list is then emptied.
	  */
	 public void moveOwnedComments(Element to, Element from) {
	     to.getOwnedComments().addAll(from.getOwnedComments());
	     from.getOwnedComments().clear();
	 }
}
