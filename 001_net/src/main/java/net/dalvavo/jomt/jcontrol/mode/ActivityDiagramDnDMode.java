/*
 * Handles drag-and-drop of model elements onto activity diagrams and the other diagrams that
 * isEditable accepts. While the drag moves, handleDragTargets tries three things in order:
 * connecting the dragged elements to an object flow under the cursor, making them what a partition
 * represents, and finally the superclass drop preview plus tracking of the source and target
 * partitions. The highlight shapes in the overlay carry a DiagramModelObject holding the prepared
 * command. On drop, createPresentationCommand reads those commands back: the partition command
 * first, then the object flow command, then typing a targeted object node. Otherwise it posts
 * commands that create subactivity states for dropped diagrams and elements for everything else.
 * resetDropState clears the shared highlight state between drags.
 */
package net.dalvavo.jomt.jcontrol.mode;

import app.menu.handlers.Bounds2;
import app.menu.handlers.CommandRunner;
import app.menu.handlers.LineShape;
import app.menu.handlers.PartitionFinder;
import app.menu.handlers.ProjectHolder;

import com.google.common.collect.Iterables;

import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.golf.control.AbstractCommand;
import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.ActivityEdgePresentation;
import net.dalvavo.jmodel.ActivityPartitionPresentation;
import net.dalvavo.jmodel.DiagramModelObject;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.ObjectFlowPresentation;
import net.dalvavo.jmodel.ObjectNodePresentation;
import net.dalvavo.jmodel.RectPresentation;
import net.dalvavo.jmodel.TransactionContext;
import net.dalvavo.jmodel.UMLActivityDiagram;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jmodel.UMLSequenceDiagram;
import net.dalvavo.jmodel.UMLStateChartDiagram;
import net.dalvavo.jomt.jcontrol.CreateSubactivityStateCommand;
import net.dalvavo.jomt.jcontrol.SetRepresentsToActivityPartitionCommand;
import net.dalvavo.jomt.jcontrol.SetTypeToObjectFlowSourceAndTargetCommand;

import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.uml2.uml.ActivityPartition;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Component;
import org.eclipse.uml2.uml.Enumeration;
import org.eclipse.uml2.uml.Node;
import org.eclipse.uml2.uml.ObjectFlow;
import org.eclipse.uml2.uml.UMLPackage;
import org.eclipse.uml2.uml.UseCase;

public class ActivityDiagramDnDMode extends DiagramDnDMode {

	/**
	 * Partitions found while dragging; on drop, their partition models are added to the
	 * element-creation command.
	 */
	protected ActivityPartitionPresentation sourcePartition = null;
	protected ActivityPartitionPresentation targetPartition = null;
	/**
	 * Set by findPresentation when the presentation under the cursor is an object node; on drop,
	 * the first dropped element becomes that node's type.
	 */
	protected ObjectNodePresentation targetObjectNode = null;

	/**
	 * Outlines of the source and target partitions; bounds of all zeros collapse them so nothing
	 * shows.
	 */
	protected Bounds2 sourcePartitionBounds = new Bounds2(0.0, 0.0, 0.0, 0.0);
	protected Bounds2 targetPartitionBounds;
	/**
	 * Its model carries the object flow command prepared during the drag, so
	 * tryExecuteObjectFlowCommand reads the pending command back from this shape on drop.
	 */
	protected LineShape edgeHighlight;
	/**
	 * Its model carries the pending represents-partition command in the same way that
	 * edgeHighlight carries the object flow command.
	 */
	protected Bounds2 partitionHighlight;

	/**
	 * All four overlay shapes get the same line and fill style values and differ only in line
	 * width: 2 for the partition outlines, 4 for the edge and 6 for the partition highlight.
	 */
	public ActivityDiagramDnDMode() {
		super();

		sourcePartitionBounds.setLineStyle((byte) 11);
		sourcePartitionBounds.setLineWidth(2);
		sourcePartitionBounds.setFillStyle((byte) 0);

		targetPartitionBounds = new Bounds2(0.0, 0.0, 0.0, 0.0);
		targetPartitionBounds.setLineStyle((byte) 11);
		targetPartitionBounds.setLineWidth(2);
		targetPartitionBounds.setFillStyle((byte) 0);

		edgeHighlight = new LineShape();
		edgeHighlight.setLineStyle((byte) 11);
		edgeHighlight.setFillStyle((byte) 0);
		edgeHighlight.setLineWidth(4);

		partitionHighlight = new Bounds2();
		partitionHighlight.setLineStyle((byte) 11);
		partitionHighlight.setLineWidth(6);
		partitionHighlight.setFillStyle((byte) 0);
	}

	

	@Override
	protected boolean isEditable(Object model) {
		// Diagrams are accepted. Other classifiers are accepted except nodes, components and use
		// cases, and non-classifiers are rejected; for example a Class gives true, a Node gives
		// false.
		if (model instanceof UMLActivityDiagram 
				|| model instanceof UMLStateChartDiagram 
				|| model instanceof UMLSequenceDiagram) {
			return true;
		}
		if (!(model instanceof Classifier)) {
			return false;
		}
		if (model instanceof Node || model instanceof Component || model instanceof UseCase) {
			return false;
		}
		return true;
	}

	/**
	 * Removes the enumerations in place, so the caller's collection must be mutable and is changed
	 * by the call.
	 */
	private <E> void removeEnumerations(Collection<E> collection) {
		Predicate<E> predicate = Enumeration.class::isInstance;
		collection.removeIf(predicate);
	}

	@Override
	protected void createPresentationCommand(DropTargetDropEvent event, Set<EObject> elements) {
		// The partition command is checked first, so a drop onto a highlighted partition sets what
		// it represents instead of creating elements; it also sees the elements before
		// enumerations are stripped.
		if (tryExecutePartitionCommand(elements)) {
			return;
		}

		removeEnumerations(elements);
		if (elements.isEmpty()) {
			return;
		}

		// Dropped diagrams are gathered before the activity-diagram branch, because they are
		// needed later for the subactivity-state command.
		Set<UMLDiagram> childDiagrams = collectDiagrams(elements);

		Diagram targetDiagram = getDiagram();
		if (targetDiagram instanceof UMLActivityDiagram) {
			if (tryExecuteObjectFlowCommand(elements)) {
				return;
			}
			// Only the first element in the set's iteration order becomes the node's type; any
			// other dropped elements are ignored.
			if (this.targetObjectNode != null) {
				// The SetCommand runs inside a project transaction that is begun here and
				// committed after the command runs.
				net.dalvavo.golf.model.ModelTransaction trx = ProjectHolder.instance.getCurrentProject().transaction;
				trx.beginTransaction();
				TransactionalEditingDomain domain = TransactionUtil.getEditingDomain((Object) targetDiagram);
				CompoundCommand cmd = new CompoundCommand();
				cmd.append(SetCommand.create(domain, 
						this.targetObjectNode.getElement(), 
						UMLPackage.Literals.TYPED_ELEMENT__TYPE, 
						elements.toArray()[0]));
				CommandRunner.run(cmd);
				trx.commit();
				return;
			}
			// When PartitionFinder.contains reports false for the drop point, no presentations are
			// created.
			if (PartitionFinder.contains(dropToWorldPoint(event), (UMLActivityDiagram) targetDiagram) == false) {
				return;
			}
		}

		// Non-activity diagrams come straight here. Dropped diagrams are posted as subactivity
		// states, then removed from elements so that the second command gets only the rest.
		CreateSubactivityStateCommand createSubactivityCommand = new CreateSubactivityStateCommand();
		createSubactivityCommand.setTargetObjects(childDiagrams);
		createSubactivityCommand.setDiagram((UMLDiagram) this.getDiagram());
		createSubactivityCommand.setDragPoint(dropToWorldPoint(event));
		CommandEvent cmdEvent = new CommandEvent(this, 0, "CreateSubactivityState", createSubactivityCommand, 0);
		postCommand(cmdEvent);
		elements.removeAll(childDiagrams);

		CreateActivityDiagramElementDndCommand command = createElementDndCommand();
		// Partitions from both the source and the target partition are added to one command.
		if (this.sourcePartition != null) {
			command.addPartitions(PartitionFinder.collectPartitions(this.sourcePartition.getPartitionModel()));
		}
		if (this.targetPartition != null) {
			command.addPartitions(PartitionFinder.collectPartitions(this.targetPartition.getPartitionModel()));
		}
		command.setTargetObjects(elements);
		command.setDiagram((UMLDiagram) this.getDiagram());
		command.setDragPoint(dropToWorldPoint(event));
		createSubactivityCommand.setDragPoint(dropToWorldPoint(event));
		cmdEvent = new CommandEvent(this, 0, "CreateActivityDiagramElementDnd", command, 0);
		postCommand(cmdEvent);
	}

	/**
	 * Overridable factory, so a subclass can supply its own creation command.
	 */
	protected CreateActivityDiagramElementDndCommand createElementDndCommand() {
		return new CreateActivityDiagramElementDndCommand();
	}

	private Set<UMLDiagram> collectDiagrams(Set<EObject> elements) {
		Set<UMLDiagram> diagrams = new HashSet<>();
		for (EObject element : elements) {
			if (element instanceof UMLDiagram) {
				diagrams.add((UMLDiagram) element);
			}
		}
		return diagrams;
	}

	private boolean tryExecuteObjectFlowCommand(Set<EObject> elements) {
		// Returns true only when the edge highlight carries an object flow presentation with an
		// ObjectFlow element and a SetType command that can still execute.
		if (!(!elements.isEmpty() && edgeHighlight.getModel() instanceof DiagramModelObject)) {
			return false;
		}

		DiagramModelObject edgeModel = (DiagramModelObject) edgeHighlight.getModel();

		boolean isObjectFlow = edgeModel.getPresentation() instanceof ObjectFlowPresentation;
		if (!(isObjectFlow && edgeModel.getElement() instanceof ObjectFlow)
				|| !(edgeModel.getCommand() instanceof SetTypeToObjectFlowSourceAndTargetCommand)) {
			return false;
		}

		SetTypeToObjectFlowSourceAndTargetCommand setTypeCommand = (SetTypeToObjectFlowSourceAndTargetCommand) edgeModel
				.getCommand();

		if (setTypeCommand.canExecute() == false) {
			return false;
		}

		CommandEvent cmdEvent = new CommandEvent(this, 0, setTypeCommand.getName(), setTypeCommand, 0);
		postCommand(cmdEvent);
		return true;
	}

	private boolean tryExecutePartitionCommand(Set<EObject> elements) {
		// Same rule as for the object flow, applied to the partition highlight: the presentation
		// must be an ActivityPartitionPresentation with an ActivityPartition element and a
		// SetRepresents command that can still execute.
		if (!(!elements.isEmpty() && partitionHighlight.getModel() instanceof DiagramModelObject)) {
			return false;
		}

		DiagramModelObject partitionModel = (DiagramModelObject) partitionHighlight.getModel();

		boolean isPartition = partitionModel.getPresentation() instanceof ActivityPartitionPresentation;
		if (!(isPartition && partitionModel.getElement() instanceof ActivityPartition)
				|| !(partitionModel.getCommand() instanceof SetRepresentsToActivityPartitionCommand)) {
			return false;
		}

		SetRepresentsToActivityPartitionCommand setPartitionCommand = (SetRepresentsToActivityPartitionCommand) partitionModel
				.getCommand();

		if (!setPartitionCommand.canExecute()) {
			return false;
		}

		CommandEvent cmdEvent = new CommandEvent(this, 0, setPartitionCommand.getName(), setPartitionCommand, 0);
		postCommand(cmdEvent);
		return true;
	}

	@Override
	protected void handleDragTargets(List<Object> elements, Point2D2 location) {
		// The object flow check wins over the partition check. Each success clears the drop
		// preview and the partition state and hides the other highlight, so that only one pending
		// command stays visible.
		if (tryConnectObjectFlow(elements, location)) {
			dropRect.setBounds(0.0, 0.0, 0.0, 0.0);
			dropPresentation = null;
			sourcePartitionBounds.setBounds(0.0, 0.0, 0.0, 0.0);
			sourcePartition = null;
			targetPartitionBounds.setBounds(0.0, 0.0, 0.0, 0.0);
			targetPartition = null;
			targetObjectNode = null;
			showPartitionHighlight(null, null);
			return;
		}

		if (tryRepresentPartition(elements, location)) {
			dropRect.setBounds(0.0, 0.0, 0.0, 0.0);
			dropPresentation = null;
			sourcePartitionBounds.setBounds(0.0, 0.0, 0.0, 0.0);
			sourcePartition = null;
			targetPartitionBounds.setBounds(0.0, 0.0, 0.0, 0.0);
			targetPartition = null;
			targetObjectNode = null;
			showEdgeHighlight(null, null);
			return;
		}

		// This mutates the caller's list of dragged elements.
		removeEnumerations(elements);
		if (elements.isEmpty()) {
			return;
		}

		super.handleDragTargets(elements, location);
		// The previous partition and its outline shape are passed in together with the location,
		// and the results replace the stored fields.
		this.sourcePartition = findSourcePartition(this.sourcePartition, this.sourcePartitionBounds, location);
		this.targetPartition = findTargetPartition(this.targetPartition, this.targetPartitionBounds, location);
	}

	private boolean tryConnectObjectFlow(List<Object> elements, Point2D2 location) {
		// A new command is built on each drag event; canExecute alone decides whether the edge is
		// highlighted.
		ObjectFlowPresentation source = findPresentationOfType(location, ObjectFlowPresentation.class);
		SetTypeToObjectFlowSourceAndTargetCommand command = new SetTypeToObjectFlowSourceAndTargetCommand();
		command.setPresentation(source);
		command.setCandidates(elements);
		if (command.canExecute() == false) {
			showEdgeHighlight(null, null);
			return false;
		}
		showEdgeHighlight(source, command);
		return true;
	}

	private boolean tryRepresentPartition(List<Object> elements, final Point2D2 location) {
		List targets = findItemsAt(location, 1, false);
		JomtPresentation presentation = getTopPresentation(targets);
		// The top presentation must be an unlocked partition, and one of the Bounds2 shapes hit
		// must belong to that same presentation; otherwise the highlight is hidden.
		if (!(presentation instanceof ActivityPartitionPresentation) || ((ActivityPartitionPresentation) presentation).isLocked()) {
			showPartitionHighlight(null, null);
			return false;
		}

		boolean highlighted = false;
		Iterator<Bounds2> lit = Iterables.filter(targets, Bounds2.class).iterator();
		while (lit.hasNext()) {
			Bounds2 shape = lit.next();
			
			if (shape.getModel() instanceof DiagramModelObject 
					&& ((DiagramModelObject) shape.getModel()).getPresentation() == presentation) {
				highlighted = true;
				break;
			}
		}
		if (highlighted == false) {
			showPartitionHighlight(null, null);
			return false;
		}

		SetRepresentsToActivityPartitionCommand command = new SetRepresentsToActivityPartitionCommand();
		command.setPresentation(presentation);
		command.setCandidates(elements);
		if (command.canExecute() == false) {
			showPartitionHighlight(null, null);
			return false;
		}
		showPartitionHighlight((ActivityPartitionPresentation)presentation, command);
		return true;
	}

	@Override
	protected RectPresentation findPresentation(List<Object> elements, Point2D2 location,
			UMLDiagram targetDiagram) {
		// Records the object node as a side effect, which createPresentationCommand reads on drop.
		RectPresentation result = super.findPresentation(elements, location, targetDiagram);
		if (result instanceof ObjectNodePresentation) {
			this.targetObjectNode = (ObjectNodePresentation) result;
		} else {
			this.targetObjectNode = null;
		}
		return result;
	}

	@Override
	public void dragEnter(DropTargetDragEvent dtde) {
		// The overlays are added before the superclass handles the enter, so they exist before any
		// drag-over event.
		overlayLayer.add(sourcePartitionBounds);
		overlayLayer.add(targetPartitionBounds);
		overlayLayer.add(edgeHighlight);
		overlayLayer.add(partitionHighlight);
		super.dragEnter(dtde);
	}

	@Override
	protected void resetDropState() {
		// Clears the partition outlines and both highlights so that no stale command survives into
		// the next drag.
		this.sourcePartitionBounds.setBounds(0.0, 0.0, 0.0, 0.0);
		this.targetPartitionBounds.setBounds(0.0, 0.0, 0.0, 0.0);
		showEdgeHighlight(null, null);
		showPartitionHighlight(null, null);
		super.resetDropState();
	}

	private void showEdgeHighlight(ActivityEdgePresentation edge, AbstractCommand command) {
		this.edgeHighlight.setVisible(edge != null);
		if (edge == null) {
			this.edgeHighlight.setModel(null);
			// When hidden, the line is reset to two default points rather than to an empty array.
			this.edgeHighlight.setPoints(new Point2D2[] { new Point2D2(), new Point2D2() });
		} else {
			this.edgeHighlight.setModel(new DiagramModelObject(edge.getElement(), edge, command));
			this.edgeHighlight.setPoints(edge.getPoints().toArray(new Point2D2[0]));
		}
	}

	private void showPartitionHighlight(RectPresentation partition, AbstractCommand command) {
		this.partitionHighlight.setVisible(partition != null);
		if (partition instanceof ActivityPartitionPresentation) {
			ActivityPartitionPresentation p = (ActivityPartitionPresentation) partition;
			Point2D2 location = p.getLocation();
			// Horizontal and vertical partitions swap the axes: length 300 and thickness 80 give
			// 300×80 when horizontal and 80×300 when vertical.
			double width = p.isHorizontal() ? p.getLength() : p.getThickness();
			double height = p.isHorizontal() ? p.getThickness() : p.getLength();
			this.partitionHighlight.setBounds(location.x, location.y, width, height);
			this.partitionHighlight.setModel(new DiagramModelObject(p.getElement(), p, command));
		} else {
			this.partitionHighlight.setModel(null);
			this.partitionHighlight.setBounds(0.0, 0.0, 0.0, 0.0);
		}
	}
	
}
