package net.dalvavo.jomt.jcontrol;

import core.BehaviorFinder;
import app.menu.handlers.FlowchartChecker;
import app.menu.handlers.Messages;
import app.menu.handlers.MessageResources;
import app.menu.handlers.PartitionFinder;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.dalvavo.golf.geom2D.Offset;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.ActivityParameterNodePresentation;
import net.dalvavo.jmodel.ActivityPartitionPresentation;
import net.dalvavo.jmodel.CallBehaviorActionPresentation;
import net.dalvavo.jmodel.ElementUtils;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.LabelPresentation;
import net.dalvavo.jmodel.NodeFinder;
import net.dalvavo.jmodel.PinPresentation;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.PresentationContainer;
import net.dalvavo.jmodel.UMLActivityDiagram;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.project.Facet;
import net.dalvavo.project.NameGenerator;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.uml2.uml.Action;
import org.eclipse.uml2.uml.Activity;
import org.eclipse.uml2.uml.ActivityNode;
import org.eclipse.uml2.uml.ActivityParameterNode;
import org.eclipse.uml2.uml.ActivityPartition;
import org.eclipse.uml2.uml.Behavior;
import org.eclipse.uml2.uml.CallBehaviorAction;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.ObjectNode;
import org.eclipse.uml2.uml.UMLFactory;
import org.eclipse.uml2.uml.UMLPackage;
import org.eclipse.uml2.uml.ValueSpecification;

/**
 * This is a command for creating a call behavior action in an activity diagram.
 */
public class CreateSubactivityStateCommand extends CreateModelPresentationCommand {

	/**
	 * Set in asElement from the partitions found at the drop location. placePresentation
	 * reads them afterwards.
	 */
	private ActivityPartition firstPartition = null;
	private ActivityPartition secondPartition = null;

	protected Activity activity = null;

	/**
	 * Sets the activity where the created model element is registered.
	 * 
	 * @param activity
	 *            owner activity of this command
	 */
	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/**
	 * A call behavior action can be created only if a behavior is found for the diagram.
	 */
	protected boolean canExecute() {
		// vaidate the diagram
		Behavior b = BehaviorFinder.findBehavior(diagram);
		if (b == null) {
			return false;
		}
		return true;
	}

	/**
	 * A diagram argument supplies the behavior to call. Any other argument must be an
	 * ActivityNode, otherwise null is returned and nothing is created.
	 */
	protected Element asElement(org.eclipse.emf.ecore.EObject eObj) {
		Behavior behavior = null;
		if (eObj instanceof UMLDiagram) {
			behavior = BehaviorFinder.findBehavior((UMLDiagram) eObj);
		}

		if (behavior == null && !(eObj instanceof ActivityNode)) {
			return null;
		}

		CallBehaviorAction sa = UMLFactory.eINSTANCE.createCallBehaviorAction();
		// An explicitly set activity takes precedence over the diagram's own activity.
		sa.setActivity(activity == null ? ((UMLActivityDiagram) diagram).getActivity()
				: activity);
		sa.setBehavior(behavior);

		// set default name
		if ((behavior == null) && StringUtils.isEmpty(labelText)) {
			Facet facet = NameGenerator.getFacet(sa);
			String key = "uml.sub.Activity.state.label";
			String defaultStringLabel = MessageResources.getBundle().getString(key);
			String name = NameGenerator.generateName(sa, facet.getSymbolicName(), key,
					defaultStringLabel, UMLPackage.Literals.NAMED_ELEMENT__NAME);
			labelText = name;
			sa.setName(labelText);
		}

		// find and set partition
		ActivityPartitionPresentation firstPartitionPres = PartitionFinder
				.findPartition((UMLActivityDiagram) diagram, super.location,
						false);
		List<ActivityPartition> partitions = sa.getInPartitions();
		if (firstPartitionPres != null) {
			firstPartition = firstPartitionPres.getPartition();
			partitions.addAll(PartitionFinder.collectPartitions(firstPartition));
		}
		ActivityPartitionPresentation secondPartitionPres =
				PartitionFinder.findPartition((UMLActivityDiagram) diagram,
						super.location, true);
		if (secondPartitionPres != null) {
			secondPartition = secondPartitionPres.getPartition();
			partitions.addAll(PartitionFinder.collectPartitions(secondPartition));
		}

		// Called after the owner, behavior, name and partitions are set.
		afterCreate(sa);
		return (Element) sa;
	}

	/**
	 * Creates a call behavior action presentation on the diagram.
	 */
	protected JomtPresentation createDefaultPresentation(UMLDiagram diagram, Element e) {

			JomtPresentation r = null;

		 if (e instanceof CallBehaviorAction) {
			r = newCallBehaviorActionPresentation();
		}

		if (r == null) {
			return null;
		}

		// The depth is one less than the current node count.
		int o = NodeFinder.getNodeCount(diagram) - 1;
		r.setDepth(o);

		return r;
	}

	protected CallBehaviorActionPresentation newCallBehaviorActionPresentation() {
		CallBehaviorActionPresentation presentation = JmodelFactory.eINSTANCE.createCallBehaviorActionPresentation();

		presentation.setNameVisibility(Messages.bundle
				.getString("uml.call_behavior_action.name_visibility"));

		presentation.setBehaviorVisibility(Messages.bundle
				.getString("uml.call_behavior_action.behavior_visibility"));

		return presentation;
	}

	@Override
	protected void placePresentation(final JomtPresentation jp) {
		super.placePresentation(jp);

		if (!(jp instanceof CallBehaviorActionPresentation)) {
			return;
		}
		CallBehaviorActionPresentation newPresentation = (CallBehaviorActionPresentation) jp;

		// if the partitions of the object node are not the same from the
		// partitions of the pin
		if (firstPartition != null) {
			// Only the diagram's first partition presentation is compared. If it shows the found
			// partition and the node sticks out to the left, the node moves right to the
			// partition's left edge. If it sticks out above, the node moves to 35 below the
			// partition's top: top 100 and node top 80 give an offset of 55, so the node top
			// becomes 135.
			ActivityPartitionPresentation partitionPresentation =
					PartitionFinder.getPartitions(
							(UMLActivityDiagram) diagram).get(0);
			if (partitionPresentation == ElementUtils.getPresentations(
					firstPartition).get(0)
					&& (newPresentation.getLeft() < partitionPresentation
							.getLeft())) {
				newPresentation.move(
						new Offset(partitionPresentation.getLeft()
								- newPresentation.getLeft(), 0));
			}
			if (partitionPresentation == ElementUtils.getPresentations(
					firstPartition).get(0)
					&& (newPresentation.getTop() < partitionPresentation
							.getTop())) {
				newPresentation.move(
						new Offset(0,
								partitionPresentation.getTop()
										- newPresentation.getTop() + 35));
			}
		}

		if (secondPartition != null) {
			ActivityPartitionPresentation partitionPresentation =
					PartitionFinder.getPartitions(
							(UMLActivityDiagram) diagram).get(0);
			if (partitionPresentation == ElementUtils.getPresentations(
					secondPartition).get(0)
					&& (newPresentation.getLeft() < partitionPresentation
							.getLeft())) {
				// This moves by minus the node's location, which puts its location x (or y below)
				// at 0.
				newPresentation.move(
						new Offset(0 - newPresentation.getLocation().getX(), 0));
			}
			if (partitionPresentation == ElementUtils.getPresentations(
					secondPartition).get(0)
					&& (newPresentation.getTop() < partitionPresentation
							.getTop())) {
				newPresentation.move(new Offset(0,
						0 - newPresentation.getLocation().getY()));
			}
		}
		// The layout is refreshed once after all moves.
		newPresentation.refreshLayout();
	}

	/**
	 * The subclass of this can implement this callback method if required.
	 *
	 * @param eObj the created EObject
	 */
	protected void afterCreate(EObject eObj) {
	}

	private boolean isValidDiagram(UMLDiagram diagram) {
		return FlowchartChecker.isFlowchart(diagram);
	}

	/**
	 * Lays out pins appended to the specified action. This method also copies
	 * attributes of ActivityParameterNodes to connected pins.
	 * 
	 * @param labelPresentation
	 *            Action whose pins are to be laid out.
	 * @param activityDiagramAction
	 *            Diagram whose activity parameter nodes are turned into pins.
	 */
	protected void layoutPins(CallBehaviorActionPresentation labelPresentation,
			UMLActivityDiagram activityDiagramAction) {
		// These pins are locates on the sub-activity state. 
		// Each list is about left, right, top or bottom side of
		// the sub-activity state, and will be used to decide
		// the position of pins. 
		List<Point2D2> left = new ArrayList<Point2D2>();
		List<Point2D2> right = new ArrayList<Point2D2>();
		List<Point2D2> top = new ArrayList<Point2D2>();
		List<Point2D2> bottom = new ArrayList<Point2D2>();

		// The map contains the relationship between ActivityParameterNode and 
		// the corresponding CreatePinCommand object. 
		Map<ActivityParameterNode, CreatePinCommand> parameterToPinCmd = 
				new LinkedHashMap<ActivityParameterNode, CreatePinCommand>();

		UMLActivityDiagram diagram = (UMLActivityDiagram) labelPresentation
				.getDiagram(); // diagram containing the action
		// The node count is read once, before any pin is created, so every pin gets the same
		// depth.
		int maxindex = NodeFinder.getNodeCount(diagram);
		List<CreatePinCommand> commands = new ArrayList<CreatePinCommand>();
		// Each activity parameter node presentation in the called diagram becomes one pin command.
		// Other presentations are skipped.
		for (Presentation presentation : (List<Presentation>) (List) activityDiagramAction.getPresentations()) {
			// Ignores presentations other than activity parameter nodes.
			if (!(presentation instanceof ActivityParameterNodePresentation)) {
				continue;
			}
			CreatePinCommand pcmd = null;
			PinPresentation newPresentation = null;
			if (isInputParameter((ActivityParameterNodePresentation) 
					presentation)) {
				pcmd = new CreateInputPinCommand();
				newPresentation = JmodelFactory.eINSTANCE.createInputPinPresentation();
			} else {
				pcmd = new CreateOutputPinCommand();
				newPresentation = JmodelFactory.eINSTANCE.createOutputPinPresentation();
			}
			double newX = relativeX((ActivityParameterNodePresentation) 
					presentation);
			double newY = relativeY((ActivityParameterNodePresentation) 
					presentation);
			newPresentation.setLocation(new Point2D2(newX, newY));

			// The checks run in order: y 0 is top, x 0 is left, y 1 is bottom, and anything else
			// is right. The comparisons are exact, so a corner at (0,0) goes to top.
			if (newY == 0) {
				top.add(newPresentation.getLocation());
			} else if (newX == 0) {
				left.add(newPresentation.getLocation());
			} else if (newY == 1) {
				bottom.add(newPresentation.getLocation());
			} else {
				right.add(newPresentation.getLocation());
			}

			newPresentation.setDepth(maxindex - 1);
			newPresentation.setStereotypeVisibility(Messages.bundle
					.getString("uml.object_node.stereotype_visibility"));
			newPresentation.setConstraintVisibility(Messages.bundle
					.getString("uml.object_node.constraint_visibility"));

			pcmd.setPresentation(newPresentation);
			pcmd.buildPinNode(diagram);
			pcmd.setActivity(activity);
			pcmd.setLabelPresentation(labelPresentation);
			pcmd.setAction((Action) labelPresentation.getModelElement());
			pcmd.setModified(false);
			// Pins are registered only when this command owns the transaction.
			pcmd.setRegisterPin(ownTransaction);
			commands.add(pcmd);
			parameterToPinCmd.put((ActivityParameterNode) presentation.getModelElement(), 
					pcmd); 
		}
		/*
		 *  Bellow lines put pins on the sub-activity state by using 
		 *  x or y position of the pin.
		 */
		// sorts pins by Y position if they are on left or right side
		Comparator<Point2D2> sorter = Comparator
				.comparingDouble(Point2D.Double::getY);
		left.sort(sorter);
		right.sort(sorter);
		
		// sorts pins by X position if they are on top or bottom side
		sorter = Comparator.comparingDouble(Point2D.Double::getX);
		top.sort(sorter);
		bottom.sort(sorter);

		Point2D2 origin = labelPresentation.getLocation();
		// Pins are spread evenly along a side. With a height of 100 and 3 left pins, (100-15)/4 =
		// 21.25, giving y at origin+21.25, 42.5 and 63.75, with x at origin-15.
		double offset = (labelPresentation.getHeight() - 15) / (left.size() + 1);
		double position = offset;
		for (Point2D2 point : left) {
			point.y = origin.y + position;
			point.x = origin.x - 15;
			position = position + offset;
		}

		offset = (labelPresentation.getHeight() - 15) / (right.size() + 1);
		position = offset;
		for (Point2D2 point : right) {
			point.y = origin.y + position;
			point.x = origin.x + labelPresentation.getWidth() + 15;
			position = position + offset;
		}

		offset = (labelPresentation.getWidth() - 15) / (top.size() + 1);
		position = offset;
		for (Point2D2 point : top) {
			point.x = origin.x + position;
			point.y = origin.y - 15;
			position = position + offset;
		}

		offset = (labelPresentation.getWidth() - 15) / (bottom.size() + 1);
		position = offset;
		for (Point2D2 point : bottom) {
			point.x = origin.x + position;
			point.y = origin.y + labelPresentation.getHeight() + 15;
			position = position + offset;
		}
		// The commands run in the map's insertion order, which is the diagram's order. They run
		// only after every position has been set.
		executeCommands(parameterToPinCmd.values());

		// Copies the attributes of the activity parameter node to a pin
		for (ActivityParameterNode param : parameterToPinCmd.keySet()) {
			// Parameter attributes are copied only after the pin commands have run.
			copyParameter(
					(ObjectNode) (parameterToPinCmd.get(param)).getPinNode(), param);
		}
	}

	/**
	 * Copies the attributes of the specified ActivityParameterNode to a pin.
	 * 
	 * @param pin
	 *            Pin to which attributes of the specified activity parameter
	 *            node are copied.
	 * @param param
	 *            Activity parameter node whose attributes are copied.
	 */
	private void copyParameter(ObjectNode pin, ActivityParameterNode param) {
		pin.setName(param.getName());
		pin.setType(param.getType());
		pin.setOrdering(param.getOrdering());
		// The upper bound is copied because a value specification is contained by one owner.
		// Setting the parameter's own bound would move it out of the parameter.
		pin.setUpperBound(EcoreUtil.copy(param
				.getUpperBound()));
		pin.setIsControlType(param.isControlType());
	}

	/**
	 * Executes the specified commands.
	 */
	private void executeCommands(Collection<CreatePinCommand> commands) {
		for (CreatePinCommand cmd : commands) {
			executeCommand(cmd);
		}
	}

	/**
	 * Checks if the specified activity parameter node is input parameter or
	 * not.
	 * 
	 * @param presentation activity parameter node presentation
	 * 
	 * @return true, if the activity parameter node is for input
	 * false, if it is for output
	 */
	private boolean isInputParameter(
			ActivityParameterNodePresentation presentation) {
		// Outgoing flows mean input and incoming flows mean output. With no flows, a node on the
		// left or top edge (relative x or y exactly 0) is input.
		ActivityParameterNode node = (ActivityParameterNode) presentation
				.getModelElement();
		// If there are objects flowing from this parameter to another activity
		// node,  
		// it is for input
		if (!node.getOutgoings().isEmpty()) {
			return true;
		}

		// If there are objects flowing from another activity node to this
		// parameter, 
		// it is for output
		if (!node.getIncomings().isEmpty()) {
			return false;
		}

		// If this parameter is neither on the left nor on the top side of the
		// container, the parameter will be for output
		if ((relativeX(presentation)!=0d) && (relativeY(presentation)!=0d)) {
			return false;
		}

		// Otherwise, it is for input
		return true;
	}

	/**
	 * Calculates the relative X.
	 * For example, on the right side, this value will be 1 (=100%),
	 * in the middle, it will be 0.5 (=50%).
	 * 
	 * @return relative X between 0 and 1
	 */
	private double relativeX(
			ActivityParameterNodePresentation activityParameterNodePresentation) {
		PresentationContainer container = activityParameterNodePresentation
				.getContainer();
		// With the container at x 100 and width 400, and the node at x 290 with width 20:
		// (10+290-100)/400 = 0.5.
		return ((activityParameterNodePresentation.getWidth() / 2)
				+ activityParameterNodePresentation.getLocation().x - container
				.getLocation().x)
				/ container.getWidth();
	}

	/**
	 * Calculates the relative Y.
	 * For example, on the bottom side, this value will be 1 (=100%),
	 * in the top, it will be 0 (=0%).
	 * 
	 * @return relative Y between 0 and 1
	 */
	private double relativeY(
			ActivityParameterNodePresentation activityParameterNodePresentation) {
		PresentationContainer container = activityParameterNodePresentation
				.getContainer();
		return ((activityParameterNodePresentation.getHeight() / 2)
				+ activityParameterNodePresentation.getLocation().y - container
				.getLocation().y)
				/ container.getHeight();
	}

	@Override
	protected void applyDefaultSize(LabelPresentation lablepresentation) {
		super.applyDefaultSize(lablepresentation);
		// Auto-resize is turned off after the base sizing so the size stays fixed.
		lablepresentation.setAutoResize(false);
	}

}
