/*
 * Tool mode for drawing an activity edge between two activity nodes. canStartAt and canEndAt
 * decide which presentations may serve as source and target. Once both are picked, addPoint builds
 * an ActivityEdgePresentation from the chosen points and spreads its ends over the two nodes. It
 * then fires a CreateActivityEdgeCommand named "CreateActivityEdge". The source and target are
 * read from presentations[0] and presentations[1].
 */
package net.dalvavo.jomt.jcontrol.mode;

import java.awt.event.MouseEvent;

import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.jmodel.ActivityEdgePresentation;
import net.dalvavo.jmodel.ActivityFinalNodePresentation;
import net.dalvavo.jmodel.ActivityNodePresentation;
import net.dalvavo.jmodel.ActivityParameterNodePresentation;
import net.dalvavo.jmodel.ControlNodePresentation;
import net.dalvavo.jmodel.ExecutableNodePresentation;
import net.dalvavo.jmodel.FlowFinalNodePresentation;
import net.dalvavo.jmodel.InitialNodePresentation;
import net.dalvavo.jmodel.InputPinPresentation;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.NodeFinder;
import net.dalvavo.jmodel.ObjectNodePresentation;
import net.dalvavo.jmodel.OutputPinPresentation;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.jcontrol.CreateActivityEdgeCommand;
import net.dalvavo.jomt.jcontrol.CreateTransitionCommand;
import net.dalvavo.jomt.jview.ErrorReporter;

public class CreateActivityEdgeMode extends CreateRelationMode {
	/**
	 * Resource key of the message that ErrorReporter shows when isValid fails.
	 */
	protected static String INVALID_FLOW_MESSAGE_KEY = "invalid_flow.message";
	protected boolean hasObjectNode = false;

	
	@Override
	public void addPoint(MouseEvent me) {
		
		ActivityEdgePresentation ppt = JmodelFactory.INSTANCE.createActivityEdgePresentation();
		// On an invalid edge the message is shown and clear() resets the mode before returning, so
		// no command is fired.
		if (!isValid()) {
			ErrorReporter.showMessage("uml", INVALID_FLOW_MESSAGE_KEY);
			clear();			
			return;
		}
		
		ActivityNodePresentation source = (ActivityNodePresentation) presentations[0];
		ActivityNodePresentation target = (ActivityNodePresentation) presentations[1];
		// Points are applied first. Then each end is spread over its own node relative to the
		// opposite node, source end before target end.
		applyPointsTo(ppt);
		layoutSourceEndSpread(ppt, source, target);
		layoutTargetEndSpread(ppt, target, source);
		// Edge depth is one below the diagram's current minimum; for example, a minimum of 0 gives
		// -1.
		ppt.setDepth(NodeFinder.getMinDepth(diagramPane.getDiagram()) - 1);
		
		canvas.stopEditing();
		
		UMLDiagram diagram = (UMLDiagram) getDiagram();
		
		CreateActivityEdgeCommand command = newEdgeCommand();
		command.setSource(source);
		command.setTargetPresentation(target);
		command.setRelationPresentation(ppt);
		command.setDiagram(diagram);
		// Holding Shift while adding the final point asks the command for a fixed layout.
		command.setFixedLayout(me.isShiftDown());

		fireCommand(new CommandEvent(me.getSource(),
				me.getID(), "CreateActivityEdge", command,
				me.getModifiers()));
		me.consume();
	}

	protected void onBeforeCommand(CreateTransitionCommand command) {
	}
	
	protected void onAfterCommand(CreateTransitionCommand command) {
	}

	@Override
	protected boolean isValid() {
		return true;
	}

	@Override
	protected int getSearchLevel() {
		return 4;
	}

	@Override
	protected void setupPreview(boolean startPreview, boolean endPreview) {
		previewLine.setLineStyle((byte) 4);
		previewLine.setFillMode((byte) 0);
		previewLine.setEndDecoration(1,1);
	}

	@Override
	public boolean canStartAt(JomtPresentation ppt) {
		// Allowed sources are any executable node, any control node except activity-final and
		// flow-final nodes, and any object node except input pins. Anything else, including
		// presentations that are not activity nodes, is refused.
		if (ppt instanceof ActivityNodePresentation) {
			if (ppt instanceof ExecutableNodePresentation) {
				return true;
			} else if (ppt instanceof ControlNodePresentation) {
				if (ppt instanceof ActivityFinalNodePresentation
						|| ppt instanceof FlowFinalNodePresentation) {
					return false;
				} else {
					return true;
				}
			} else if (ppt instanceof ObjectNodePresentation) {
				// Input pins are checked inside the object-node branch, so they are refused before
				// the object-node flag is set.
				if(ppt instanceof InputPinPresentation) {
					return false;
				}
				hasObjectNode = true;
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean canEndAt(JomtPresentation ppt) {
		// Initial nodes and output pins are never targets. Any other target is refused only when
		// the chosen source, presentations[0], is an activity parameter node marked as output. For
		// example, starting from an output parameter node refuses every target, while starting
		// from an input one allows them.
		if (ppt instanceof InitialNodePresentation) {
			return false;
		} else if (ppt instanceof OutputPinPresentation) {
			return false;
		} else if (presentations[0] instanceof ActivityParameterNodePresentation) {
			final ActivityParameterNodePresentation activityParameterNodePresentation = (ActivityParameterNodePresentation) presentations[0];
			if (activityParameterNodePresentation.isOutput()) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Factory hook for the command fired by addPoint; a subclass can return a more specific edge
	 * command.
	 */
	protected CreateActivityEdgeCommand newEdgeCommand() {
		return new CreateActivityEdgeCommand();
	}
}
