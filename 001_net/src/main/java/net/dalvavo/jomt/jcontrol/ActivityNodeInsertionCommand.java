/*
 * Inserts action nodes into an activity diagram and, for object flows, replaces an executable-node
 * end with a new pin placed on that node's outline. Both overrides create the pins first and then
 * pass the adjusted ends to the superclass. Each pin is built by a pin sub-command that runs
 * inside this command's transaction and uses its fixed-layout setting.
 */
package net.dalvavo.jomt.jcontrol;

import app.menu.handlers.PinGeometry;

import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.BinaryRelationPresentation;
import net.dalvavo.jmodel.ExecutableNodePresentation;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.ObjectFlowPresentation;
import net.dalvavo.jmodel.PinPresentation;
import net.dalvavo.jmodel.UMLActivityDiagram;

import org.eclipse.uml2.uml.Action;

/**
 * for inserting ActivityNode(Action) into the diagram;
 * object flows attached to an executable node get pins created at their ends
 */
public class ActivityNodeInsertionCommand extends ElementInsertionCommand {
	@Override
	protected void moveRelationEnds(
			BinaryRelationPresentation newModel,
			JomtPresentation correctedStart,
			JomtPresentation correctedEnd) {
		
		// Copies the flow's points into an array so the first and last can be indexed for the
		// output and input pin positions.
		Point2D2[] wayPoints= new Point2D2[]{};
		wayPoints = newModel.getPoints().toArray(wayPoints);
		if (newModel instanceof ObjectFlowPresentation) {
		  // A corrected start wins over the model's current source; the same rule picks the end
		  // below.
		  JomtPresentation l_start= correctedStart!=null?correctedStart:newModel.getSource();
		  if (l_start instanceof ExecutableNodePresentation) {
		    ExecutableNodePresentation enps= (ExecutableNodePresentation)l_start;
		    // The output pin goes where the outline meets the first way point, and the input pin
		    // below uses the last. The points array must not be empty or the index fails.
		    Point2D2 position =
		        PinGeometry.attachPoint(enps.getOutline(), wayPoints[0]);
		    PinPresentation outp= createOutputPin(enps, position);
		    // When the caller supplied a corrected start, swapping in the pin lets the final
		    // superclass call attach to it. Otherwise the source came from the model, so the start
		    // is moved to the pin right away, with a null end.
		    if (correctedStart!=null) {
		      correctedStart= outp;
		    }
		    else {
		      super.moveRelationEnds(newModel, outp, null);
		    }
		  }

		  JomtPresentation l_end= correctedEnd!=null?correctedEnd:newModel.getTarget();
		  if (l_end instanceof ExecutableNodePresentation) {
		    ExecutableNodePresentation enpe= (ExecutableNodePresentation)l_end;
		    Point2D2 position = PinGeometry.attachPoint(enpe.getOutline(),
		        wayPoints[wayPoints.length - 1]);
		    PinPresentation inp= createInputPin(enpe, position);
		    // Same choice as for the start: replace the corrected end, or move only the end to the
		    // pin now.
		    if (correctedEnd!=null) {
		      correctedEnd= inp;
		    }
		    else {
		      super.moveRelationEnds(newModel, null, inp);
		    }
		  }
		}
		
		// Applies whatever corrected ends remain, pins included. When the pins were attached
		// directly above, these may be null.
		super.moveRelationEnds(newModel, correctedStart, correctedEnd);	
	}
	
	@Override
	protected void createRelation(
			BinaryRelationPresentation newModel,
			JomtPresentation correctedSourceTarget,
			JomtPresentation target) {
		
		if (newModel instanceof ObjectFlowPresentation){
			// Each pin sits where the node's outline meets the line toward the other end's centre.
			// The source is replaced first, so an input pin at the target aims at the new output
			// pin's centre, not at the source node's centre.
			if (correctedSourceTarget instanceof ExecutableNodePresentation){
				Point2D2 point = PinGeometry.attachPoint(((ExecutableNodePresentation) correctedSourceTarget).getOutline(), 
						new Point2D2(target.getBounds().getCenterX(), target.getBounds().getCenterY()));
				correctedSourceTarget = createOutputPin((ExecutableNodePresentation)correctedSourceTarget, point);
			}
			if (target instanceof ExecutableNodePresentation){
				Point2D2 point = PinGeometry.attachPoint(((ExecutableNodePresentation) target).getOutline(), 
						new Point2D2(correctedSourceTarget.getBounds().getCenterX(), correctedSourceTarget.getBounds().getCenterY()));
				target = createInputPin((ExecutableNodePresentation)target, point);
			}
		}
		
		// The relation is created between the pins whenever an executable node was involved.
		super.createRelation(newModel, correctedSourceTarget, target);
	}
	
	private PinPresentation createInputPin(ExecutableNodePresentation parentPresentation, Point2D2 point){
		PinPresentation pin = JmodelFactory.instance.createInputPinPresentation();
		// The pin's location comes from the outline point and the parent node.
		pin.setLocation(pin.computeLocation(point, parentPresentation));
		CreatePinCommand createPinCommand = new CreateInputPinCommand();
		initPin(createPinCommand, pin, parentPresentation);
		
		return pin;
	}
	
	private PinPresentation createOutputPin(ExecutableNodePresentation parentPresentation, Point2D2 point){
		PinPresentation pin = JmodelFactory.instance.createOutputPinPresentation();
		pin.setLocation(pin.computeLocation(point, parentPresentation));
		CreatePinCommand createPinCommand = new CreateOutputPinCommand();
		initPin(createPinCommand, pin, parentPresentation);
		
		return pin;
	}
	
	private void initPin(CreatePinCommand createPinCommand, PinPresentation pin, ExecutableNodePresentation parentPresentation){
		// The pin's depth is set one less than its parent node's depth.
		pin.setDepth(parentPresentation.getDepth() - 1);

		createPinCommand.setPresentation(pin);
		// The parent's diagram and model are cast to UMLActivityDiagram and Action; a parent of
		// another kind fails here with a ClassCastException.
		createPinCommand.buildPinNode((UMLActivityDiagram)parentPresentation.getDiagram());
		createPinCommand.setActivity((((UMLActivityDiagram)parentPresentation.getDiagram()).getActivity()));
		createPinCommand.setLabelPresentation(parentPresentation);
		createPinCommand.setAction((Action) parentPresentation.getModel());
		// Non-transactional, so the sub-command's work joins the transaction of the insertion that
		// runs it.
		createPinCommand.setTransactional(false);
		createPinCommand.setFixedLayout(fixedLayout);
		runSubCommand(createPinCommand);
	}
}
