/*
 * Creates an activity diagram nested under a call behavior action and links the action to the new
 * activity. The action comes from setTargetElement or from a selection in the active view;
 * getDefaultNamespace records the selected one and picks its diagram owner as namespace. After the
 * inherited preparation, each pin on the action's presentation becomes an activity parameter node
 * on the new diagram's frame, and the action's behavior is switched to the diagram's activity. A
 * name derived from the action's name, unique among diagrams under the same owner, is set.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.ui.property.AppSettings;
import app.ui.property.BaseViewFactory;
import app.menu.handlers.CommandExecutor;
import net.dalvavo.jomt.jutil.CommandFactory;
import app.menu.handlers.DiagramElements;
import app.ui.property.DiagramFrames;
import app.ui.property.ElementQueries;
import net.dalvavo.golf.model.ModelException;

import com.google.common.base.Strings;
import com.google.common.collect.Iterables;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Set;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.control.CommandController;
import net.dalvavo.golf.geom2D.GeomPoint;
import net.dalvavo.golf.geom2D.GeomRect;
import net.dalvavo.jomt.jutil.ElementFilter;
import net.dalvavo.jmodel.ActivityParameterNodePresentation;
import net.dalvavo.jmodel.CallBehaviorActionPresentation;
import net.dalvavo.jmodel.FramePresentation;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.NoteAnchorHelper;
import net.dalvavo.jmodel.PinPresentation;
import net.dalvavo.jmodel.UMLActivityDiagram;
import net.dalvavo.model.extension.ExtensionUtil;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.transaction.RollbackException;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.uml2.uml.ActivityParameterNode;
import org.eclipse.uml2.uml.Behavior;
import org.eclipse.uml2.uml.CallBehaviorAction;
import org.eclipse.uml2.uml.Namespace;
import org.eclipse.uml2.uml.OpaqueBehavior;
import org.eclipse.uml2.uml.Pin;
import org.eclipse.uml2.uml.ValueSpecification;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OpenNewActivityDgmPropertyViewCommand extends CreateActivityDiagramFromPrjCommand{

	private static Logger LOG = LoggerFactory.getLogger(OpenNewActivityDgmPropertyViewCommand.class);
	private CallBehaviorAction callAction;

	/**
	 * The call action that the new diagram is nested in, when the caller already knows it. It is
	 * replaced when a call action is selected in the active view.
	 */
	public void setTargetElement(CallBehaviorAction callAction) {
		this.callAction = callAction;
	}

	@Override
	protected boolean isOwnerObject(Object ownerObject) {
		// Both the inherited check and the CallBehaviorAction type must pass; anything else is
		// rejected.
		if (!super.isOwnerObject(ownerObject)) {
			return false;
		}
		if (ownerObject instanceof CallBehaviorAction) {
			return true;
		}
		return false;
	}

	@Override
	protected Namespace getDefaultNamespace() {
		CallBehaviorAction action = getSelectedCallAction();
		if (action != null) {
			// Records the selected action, replacing any set through setTargetElement, so
			// prepareDiagram and nameDiagramIfBlank work on it.
			callAction = action;
			return (Namespace) NoteAnchorHelper.forElement(callAction).getAnchor().getDiagramOwner();
		}
		return super.getDefaultNamespace();
	}

	protected BaseViewFactory getSelectedPresentation() {
		return AppContext.diagramView.getActivePane().getView().getModel().getSelection();
	}

	protected CallBehaviorAction getSelectedCallAction() {
		BaseViewFactory presentation = getSelectedPresentation();
		EObject editedObject = presentation != null ? presentation.getEditedObject() : null;
		if (editedObject instanceof CallBehaviorAction) {
			return (CallBehaviorAction) editedObject;
		}
		return null;
	}

	@Override
	protected void prepareDiagram() throws ModelException {
		super.prepareDiagram();
		// Nothing more is done without a call action, or when the created diagram is not a UML
		// activity diagram.
		if (callAction == null || !(getDiagram() instanceof UMLActivityDiagram)) {
			return;
		}
		UMLActivityDiagram diagram = (UMLActivityDiagram) getDiagram();
		copyPins(diagram, callAction);
		// The old behavior is read before setBehavior replaces it, so it can still be handed to
		// the command below when it is opaque.
		Behavior behavior = callAction.getBehavior();
		callAction.setBehavior(diagram.getActivity());
		if (behavior instanceof OpaqueBehavior) {
			Command command = CommandFactory.createCommand(
					TransactionUtil.getEditingDomain(behavior),
					behavior);
			// Interruption or rollback of this command is only logged; the new behavior link stays
			// in place.
			try {
				CommandExecutor.run(behavior, command);
			} catch (InterruptedException | RollbackException e1) {
				LOG.error("error has occurred.", e1);
			}
		}
	}

	private void copyPins(UMLActivityDiagram diagram, CallBehaviorAction action) {
		CallBehaviorActionPresentation actionPresentation =
				Iterables.getFirst(DiagramElements.findPresentations(action, CallBehaviorActionPresentation.class), null);
		if (actionPresentation == null) {
			return;
		}
		for (PinPresentation pinPresentation : (List<PinPresentation>) (List) actionPresentation.getPins()) {
			createParameterNode(diagram, actionPresentation, pinPresentation);
		}
	}

	private void createParameterNode(UMLActivityDiagram diagram, CallBehaviorActionPresentation actionPresentation, PinPresentation pinPresentation) {
		Pin pin = DiagramElements.findElement(pinPresentation, Pin.class);
		if (pin == null) {
			return;
		}
		ActivityParameterNodePresentation parameterNodePresentation =
				JmodelFactory.instance.createActivityParameterNodePresentation();
		parameterNodePresentation.setStereotypeVisible(AppSettings.settings.getBoolean("uml.object_node.stereotype_visibility"));
		parameterNodePresentation.setPlacement(pinPresentation.getPlacement());

		CreateActivityParameterNodeCommand command = new CreateActivityParameterNodeCommand();
		// The pin name is forced and auto naming is off, so the node takes the pin's name as it
		// is.
		command.setNameOverride(pin.getName());
		FramePresentation frame = DiagramFrames.frameOf(getDiagram());
		parameterNodePresentation.setPosition(computePinPosition(frame.getBounds(), actionPresentation.getBounds(), pinPresentation.getBounds()));
		command.setDiagram(diagram);
		command.setPresentation(parameterNodePresentation);
		command.setContainer(frame);
		command.setAutoNaming(false);
		CommandController.getInstance().submit(command);
		// The model element is looked up only after the submitted command; if none is found, the
		// pin's properties are not copied.
		ActivityParameterNode node = DiagramElements.findElement(parameterNodePresentation, ActivityParameterNode.class);
		if (node != null) {
			node.setType(pin.getType());
			node.setOrdering(pin.getOrdering());
			// The upper bound is a contained value, so a copy is set; under EMF containment,
			// setting the pin's own object would move it out of the pin.
			node.setUpperBound(EcoreUtil.copy(pin.getUpperBound()));
			node.setIsControlType(pin.isControlType());
			String value = ExtensionUtil.getExtensionValue(pin);
			if (!Strings.isNullOrEmpty(value)) {
				ExtensionUtil.setExtensionValue(node, value);
			}
		}
	}

	/**
	 * Maps the pin's spot on the action proportionally onto the frame and snaps it to the frame
	 * edge on the pin's side. Example: an action at (100,100) sized 200x100 has a pin centered at
	 * (150,95) with bottom 100, so the pin is above the action. xRatio is (150-100)/200 = 0.25, so
	 * on a frame at (0,0) sized 400x300 the node goes to (100, 0). Top is checked first, then
	 * left, bottom and right; a pin on none of these sides keeps the proportional point.
	 */
	private GeomPoint computePinPosition(GeomRect frame, GeomRect action, GeomRect pin) {
		double xRatio = (pin.getCenterX() - action.getMinX()) / action.getWidth();
		double yRatio = (pin.getCenterY() - action.getMinY()) / action.getHeight();
		double x0 = frame.getMinX() + frame.getWidth() * xRatio;
		double y0 = frame.getMinY() + frame.getHeight() * yRatio;
		if (pin.getMaxY() <= action.getMinY()) {
			return new GeomPoint(x0, frame.getMinY());
		} else if (pin.getMaxX() <= action.getMinX()) {
			return new GeomPoint(frame.getMinX(), y0);
		} else if (pin.getMinY() >= action.getMaxY()) {
			return new GeomPoint(x0, frame.getMaxY());
		} else if (pin.getMinX() >= action.getMaxX()) {
			return new GeomPoint(frame.getMaxX(), y0);
		}
		return new GeomPoint(x0, y0);
	}

	@Override
	protected void openEditorAfterTransaction() {
		super.openEditorAfterTransaction();
		AppContext.diagramView.getActiveEditor().refreshView();
	}

	@Override
	protected void nameDiagramIfBlank(ElementFilter filter, Diagram diagram) {
		// With a call action the derived unique name is set first, and the inherited logic still
		// runs afterwards.
		if (callAction != null) {
			setDiagramName(uniqueDiagramName(filter, diagram));
		}
		super.nameDiagramIfBlank(filter, diagram);
	}

	private String uniqueDiagramName(ElementFilter filter, Diagram diagram) {
		// CRLF is replaced before a lone LF so a Windows line break becomes one space, not two; a
		// null name becomes empty.
		String diagramName = Strings.nullToEmpty(callAction.getName())
				.replaceAll("\r\n", " ")
				.replaceAll("\n", " ");
		Namespace owner = (Namespace) ((UMLActivityDiagram) diagram).getDiagramOwner();
		// The names taken are those of Diagram elements found under the diagram's owner.
		return uniqueName(diagramName, Sets.newHashSet(Iterables.transform(
				ElementQueries.queryElements(filter.getDomain(),
						"net.dalvavo.StructureTree",
						owner,
						Diagram.class),
				input -> input.getName())));
	}

	protected String uniqueName(String base, Set<String> current){
		String diagramName = base;
        // A free base is kept as it is; otherwise suffixes start at _0, so with Run and Run_0
        // taken the result is Run_1.
        if (current.contains(diagramName)) {
            int i = 0;
            while (current.contains(String.format("%s_%d", base, i))) {
                i++;
            }
            diagramName = String.format("%s_%d", base, i);
        }
		return diagramName;
	}
}
