/*
 * Adds an activity partition next to the selected one in the current diagram, horizontal or
 * vertical depending on the parameter. execute needs an active transaction, a UML diagram in the
 * current view and a selection. It collects the selected partitions, creates and sizes a new
 * partition presentation, places it after the selected lane or at the end of the lane chain with
 * the requested orientation, and picks its parent presentation. It then hands the new presentation
 * to CreateActivityPartitionCommand's execute, and every exception is reported rather than thrown.
 */
package net.dalvavo.jomt.jcontrol;

import app.ui.property.AppContext;
import app.menu.handlers.ProjectHolder;

import java.util.List;
import java.util.stream.Collectors;

import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.geom2D.Area;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.golf.model.ModelTransaction;
import net.dalvavo.jmodel.ActivityPartitionPresentation;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jomt.jutil.JomtDefaultSizeUtilities;
import net.dalvavo.jomt.jutil.PresentationUtil;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ErrorReporter;

import org.eclipse.uml2.uml.ActivityPartition;

public class CreateNextSwimlaneCommand extends CreateActivityPartitionCommand {

	/**
	 * The new partition's width is set to 0 in both sizing branches.
	 */
	protected final double initialWidth = 0;
	
	protected boolean horizontal;
	
	@Override
	public void setParameter(String orientation) {
		// Any value other than "horizontal" makes the new partition vertical.
		if (orientation.equals("horizontal")) {
			this.horizontal = true;
		} else {
			this.horizontal = false;
		}
	}
	
	@Override
	public void execute() {
		try {
			ModelTransaction context = ProjectHolder.instance.getContext().transaction;
			if (context == null) {
				return;
			}
			UMLDiagram umlDiagram = null;
			DiagramView diagramView = AppContext.EDITING.getCurrentView();
			if (diagramView != null) {
				Diagram dd = diagramView.getDiagram();
				if (dd != null) {
					if (dd instanceof UMLDiagram) {
						umlDiagram = (UMLDiagram)dd;
					}
				}
			}
			if (umlDiagram == null) {
				return;
			}
			DiagramElement[] elements = diagramView.getSelectedElements();
			// A missing or empty selection does nothing.
			if (elements == null || elements.length == 0) {
				return;
			}
			List<ActivityPartitionPresentation> selectedPartitions = collectPartitions(elements);
			// When requiresNewPartition reports true for the selection, a message is shown and
			// nothing is created.
			if (requiresNewPartition(selectedPartitions)) {
				ErrorReporter.showMessage("app", "invalid_create_next_partition_msg.message");
				return;
			}
			
			// The first selected partition is the reference for placement and parent lookup.
			ActivityPartitionPresentation selectedPartition = selectedPartitions.get(0);
			ActivityPartitionPresentation newPartition = JmodelFactory.eINSTANCE.createActivityPartitionPresentation();
			sizeNewPartition(newPartition);
			positionPartition(newPartition, selectedPartition);
			// The parent presentation is chosen before the inherited execute runs.
			connectPartition(selectedPartitions, umlDiagram);

			setDiagram(umlDiagram);
			setPresentation(newPartition);
			super.execute();
		} catch (Exception ex) {
			ErrorReporter.report(ex);
		}
	}
	
	private void sizeNewPartition(ActivityPartitionPresentation newPartition) {
		JomtDefaultSizeUtilities dsu = PresentationUtil.getDefaultSizeUtilities(newPartition);
		// With a default size, the height comes from the defaults and the default width goes to
		// setDefaultWidth. Otherwise the height is the view height minus half the header width:
		// with a view height of 600 and a header of 40, that gives 580, applied by resizeHeight if
		// it exceeds the minimum height; otherwise the full 600 is set.
		if (dsu.hasDefaultSize()) {
			newPartition.setWidth(initialWidth);
			newPartition.setHeight(dsu.getDefaultHeight());
			setDefaultWidth(dsu.getDefaultWidth());
		} else {
			newPartition.setWidth(initialWidth);
			DiagramView view = AppContext.EDITING.getCurrentView();
			Area activityDiagramBounds = view.getViewBounds();
			double height = activityDiagramBounds.getHeight() - (newPartition.getHeaderWidth() / 2.0);
			if (height > newPartition.getMinimumHeight()) {
				newPartition.resizeHeight(height);
			} else {
				newPartition.setHeight(activityDiagramBounds.getHeight());
			}
		}
	}
	
	private void positionPartition(ActivityPartitionPresentation newPartition, ActivityPartitionPresentation selectedPartition) {
		double x = selectedPartition.getLocation().x;
		double y = selectedPartition.getLocation().y;
		double newX;
		double newY;
		// With the same orientation, the new lane follows the selected one. Horizontal example: a
		// lane at (100,50) with header 40 and height 200 gives (120,250). Vertical: x moves by the
		// lane's width and y by half the header. With a different orientation, the new lane starts
		// at the end point of the anchor partition.
		if (horizontal == selectedPartition.isHorizontal()) {
			if (horizontal) {
				newX = x + selectedPartition.getHeaderWidth() / 2.0;
				newY = y + selectedPartition.getHeight();
			} else {
				newX = x + selectedPartition.getWidth();
				newY = y + selectedPartition.getHeaderWidth() / 2.0;
			}
		} else {
			ActivityPartitionPresentation linkedPartition = findAnchorPartition(selectedPartition);
			newX = linkedPartition.getEndX();
			newY = linkedPartition.getEndY();
		}
		newPartition.setLocation(new Point2D2(newX, newY));
		newPartition.setHorizontal(horizontal);
	}
	
	private void connectPartition(List<ActivityPartitionPresentation> selectedPartitions, UMLDiagram umlDiagram) {
		ActivityPartitionPresentation selectedPartition = selectedPartitions.get(0);
		// With the same orientation, the parent is the diagram presentation whose model is the
		// super-partition of the first selected model; if none matches, no parent is set.
		if (selectedPartition.isHorizontal() == horizontal) {
			// Link inner
			List<ActivityPartitionPresentation> partitions = umlDiagram.getPresentations().stream()
				.filter(ActivityPartitionPresentation.class::isInstance)
				.map(ActivityPartitionPresentation.class::cast)
				.collect(Collectors.toList());
			List<ActivityPartition> models = toPartitionModels(selectedPartitions);
			ActivityPartition selPartition = models.get(0);
			for (ActivityPartitionPresentation partition : partitions) {
				if (partition.getModel() == selPartition.getSuperPartition()) {
					setParentPresentation(partition);
					break;
				}
			}
		} else {
			// Link outer
			ActivityPartitionPresentation linkPartition = findAnchorPartition(selectedPartition);

			// With a different orientation, the anchor becomes the parent only when its
			// orientation matches the requested one.
			if (linkPartition.isHorizontal() != horizontal) {
				return;
			}
			setParentPresentation(linkPartition);
		}
	}
	
	private ActivityPartitionPresentation findAnchorPartition(ActivityPartitionPresentation selectedPartition) {
		ActivityPartitionPresentation result = selectedPartition;
		// If the selected lane's orientation differs, the search restarts from the first diagram
		// partition with the requested orientation, keeping the selected lane if there is none.
		if (selectedPartition.isHorizontal() != horizontal) {
			List<ActivityPartitionPresentation> partitions = selectedPartition.getOwnerDiagram().getPresentations().stream()
					.filter(ActivityPartitionPresentation.class::isInstance)
					.map(ActivityPartitionPresentation.class::cast)
					.collect(Collectors.toList());
			ActivityPartitionPresentation target = partitions.stream()
					.filter(part -> part.isHorizontal() == horizontal)
					.findFirst()
					.orElse(null);
			if (target != null) {
				result = target;
			}
		}
		// Climbs parent presentations while they are partitions, to reach the outermost lane.
		Presentation linkedPresentation = result.getParentPresentation();
		while (linkedPresentation != null && linkedPresentation instanceof ActivityPartitionPresentation) {
			result = (ActivityPartitionPresentation)linkedPresentation;
			linkedPresentation = result.getParentPresentation();
		}
		// Follows the linked-partition chain to its last element; the cast assumes each link is a
		// partition.
		linkedPresentation = result.getLinkedPartition();
		while (linkedPresentation != null) {
			result = (ActivityPartitionPresentation)linkedPresentation;
			linkedPresentation = result.getLinkedPartition();
		}
		// Then follows the next-partition chain to its end, which gives the lane the new one is
		// placed after.
		linkedPresentation = result.getNextPartition();
		while (linkedPresentation != null) {
			result = (ActivityPartitionPresentation)linkedPresentation;
			linkedPresentation = result.getNextPartition();
		}
		return result;
	}
}
