/*
 * Wraps the swimlanes selected in the active activity diagram in a new parent swimlane. execute
 * gathers the selected partition presentations and sorts them. collectAncestors extends that run
 * along the next links, and the new parent presentation is sized to the run's total width and
 * placed against its first swimlane. In a single transaction, the parent is spliced into the
 * previous/next chain and given a new ActivityPartition that becomes the super partition of every
 * collected one. The command then names and adds both, shifts the first swimlane, rearranges and
 * respaces the partitions, commits, and shows a popup.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.DiagramElementAdder;
import app.menu.handlers.FlowchartChecker;
import app.menu.handlers.MessageResources;
import app.menu.handlers.PartitionFinder;
import app.menu.handlers.ProjectHolder;
import core.TransactionConflictException;

import java.util.List;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.geom2D.Offset;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.golf.model.ModelException;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.ActivityPartitionPresentation;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.UMLActivityDiagram;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ErrorReporter;
import net.dalvavo.project.NameGenerator;

import org.eclipse.uml2.uml.ActivityPartition;
import org.eclipse.uml2.uml.UMLFactory;
import org.eclipse.uml2.uml.UMLPackage;

public class CreateParentSwimlaneCommand extends CreateActivityPartitionCommand {

	protected final double initialOffset = 0;
	
	@Override
	public void execute() {
		try {
			ModelTransaction tx = ProjectHolder.instance.getModel().transaction;
			// A missing transaction, view, diagram or selection ends the command silently, before
			// any change.
			if (tx == null) {
				return;
			}

			DiagramView diagramView = AppContext.EDITING.getActiveView();
			if (diagramView == null) {
				return;
			}
			UMLDiagram umlDiagram = (UMLDiagram) diagramView.getDiagram();
			if (umlDiagram == null) {
				return;
			}
			
			DiagramElement[] selected = diagramView.getSelectedElements();
			if (selected == null || selected.length == 0) {
				return;
			}

			List<ActivityPartitionPresentation> partitionList = collectPartitions(selected);

			// When requiresNewPartition holds, an error message is shown and nothing is changed.
			if (requiresNewPartition(partitionList)) {
				ErrorReporter.showError("app", "invalid_create_parent_partition_msg.message");
				return;
			}

			partitionList = sortPartitions(partitionList);
			// collectAncestors depends on this sorted order, since it walks next links starting
			// from the last entry.
			partitionList = collectAncestors(partitionList);
			List<ActivityPartition> activityPartitions = toPartitionModels(partitionList);
			
			ActivityPartitionPresentation firstSwimlane = partitionList.get(0);
			ActivityPartitionPresentation parent = JmodelFactory.factory.createActivityPartitionPresentation();
			parent.initialize();
			parent.setLocation((Point2D2) firstSwimlane.getLocation().clone());
			parent.setHorizontal(firstSwimlane.isHorizontal());
			// The width is the sum of the collected swimlanes, e.g. widths 100 and 150 give 250.
			parent.setWidth(totalWidth(partitionList));
			// The parent's position is offset from the first swimlane by the parent's length, along x
			// when horizontal and along y otherwise, e.g. position 40 with length 30 gives 70.
			parent.setPosition(parent.isHorizontal() ? new Point2D2(firstSwimlane.getPosition().getX() + parent.getLength(), firstSwimlane.getPosition().getY())
					: new Point2D2(firstSwimlane.getPosition().getX(), firstSwimlane.getPosition().getY() + parent.getLength()));

			try {
				tx.beginTransaction();

				// remove old relationship between ancestor swimlanes
				ActivityPartitionPresentation oldFirst = partitionList.get(partitionList.size() - 1);
				// The parent takes over the last entry's previous link and the first entry's next
				// link, and both of those are cut. A chain P to run to N thus becomes P to parent
				// to N.
				ActivityPartitionPresentation oldFirstPrevious = oldFirst.getPrevious();
				if (oldFirstPrevious != null) {
					parent.setPrevious(oldFirstPrevious);
					oldFirstPrevious.setNext(parent);
				}
				oldFirst.setPrevious(null);

				ActivityPartitionPresentation oldLastNext = firstSwimlane.getNext();
				if (oldLastNext != null) {
					parent.setNext(oldLastNext);
					oldLastNext.setPrevious(parent);
				}
				firstSwimlane.setNext(null);
				
				// The cast requires an activity diagram; otherwise the exception aborts the
				// transaction and is reported by the outer catch.
				final UMLActivityDiagram activityDiagram = (UMLActivityDiagram) umlDiagram;
				// The origin is read before arrange runs, so adjustPartitionSpacing receives the
				// values from before the rearrangement.
				int ox = activityDiagram.getOriginX();
				int oy = activityDiagram.getOriginY();
				
				ActivityPartition firstPartition = activityPartitions.get(0);
				ActivityPartition parentPartition = UMLFactory.eINSTANCE.createActivityPartition();
				
				// The parent takes the first partition's old super partition and becomes the new
				// super partition of every collected partition. It then gets the first partition's
				// nodes and edges as well.
				parentPartition.setSuperPartition(firstPartition.getSuperPartition());
				for (ActivityPartition partition : activityPartitions) {
					partition.setSuperPartition(parentPartition);
				}
				
				parentPartition.getNodes().addAll(firstPartition.getNodes());
				parentPartition.getEdges().addAll(firstPartition.getEdges());

				String defaultKey;
				String defaultValue;
				// Flowchart diagrams use a different label key for the default partition name.
				if (FlowchartChecker.isFlowchart(umlDiagram)) {
					defaultKey = "uml.partition.flowchart.label";
					defaultValue = MessageResources.getInstance().getString("uml.partition.flowchart.label");
				} else {
					defaultKey = "uml.partition.label";
					defaultValue = MessageResources.getInstance().getString("uml.partition.label");
				}
				
				String newName = NameGenerator.generateName(
											parentPartition, 
											NameGenerator.getLabelDictionary(parentPartition).getSymbolicName(), 
											defaultKey, 
											defaultValue,
											UMLPackage.Literals.NAMED_ELEMENT__NAME);
				parentPartition.setName(newName);

				// The presentation joins the transaction before DiagramElementAdder links it to
				// the new partition.
				tx.add(parent);
				DiagramElementAdder.add(parentPartition, parent, umlDiagram);

				// The shift matches the parent's length on the parent's axis, e.g. a horizontal
				// parent of length 30 moves the first swimlane by 30 in x.
				Offset offset = null;
				if (parent.isHorizontal()) {
					offset = new Offset(parent.getLength(), 0);
				} else {
					offset = new Offset(0, parent.getLength());
				}
				firstSwimlane.move(offset, false, false, false);

				parent.setInitialLength(parent.getLength());
				
				PartitionFinder.setOrientation(activityDiagram, parent.isHorizontal());
				PartitionFinder.arrange(
						activityDiagram, 
						parent, 
						partitionList);

				adjustPartitionSpacing(activityDiagram, ox, oy, parent);
				
				tx.commit();

				// The popup appears only after a successful commit.
				showPopup(parent);
			} catch (TransactionConflictException e) {
				// A conflict is shown as a message and is not retried.
				ErrorReporter.showError("uml", e.getMessage());
				tx.abortTransaction();
			} catch (ModelException e) {
				ErrorReporter.report(e);
				tx.abortTransaction();
			} catch (Exception e) {
				tx.abortTransaction();
				throw e;
			}
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
	}	
	
	/**
	 * With two or more entries, this follows next links from the last entry until it reaches the
	 * first entry or runs out, appending each presentation not yet in the list. It then sorts by
	 * the last entry's orientation. With a single entry, horizontal stays false and the list is
	 * only sorted. The argument list itself is changed and returned.
	 */
	private List<ActivityPartitionPresentation> collectAncestors(List<ActivityPartitionPresentation> partitions) {
		boolean horizontal = false;
		if (partitions.size() > 1) {
			ActivityPartitionPresentation first = partitions.get(0);
			ActivityPartitionPresentation last = partitions.get(partitions.size() -1);
			horizontal = last.isHorizontal();
			
			ActivityPartitionPresentation current = last;
			while (current != null && !current.equals(first)) {
				if (!partitions.contains(current)) {
					partitions.add(current);
				}
				current = current.getNext();
			}
		}

		PartitionFinder.sort(partitions, horizontal);
		
		return partitions;
	}
	
	/**
	 * An empty list gives 0.
	 */
	private double totalWidth(List<ActivityPartitionPresentation> partitions){
		double totalLength = 0;
		for (ActivityPartitionPresentation swimlane : partitions) {
			totalLength += swimlane.getWidth();
		}
		
		return totalLength;
	}
}
