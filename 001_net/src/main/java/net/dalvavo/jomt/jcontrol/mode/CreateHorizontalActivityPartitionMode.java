/*
 * Creates horizontal swimlanes in an activity diagram from mouse input. While the pointer moves,
 * updateMousePosition calls findPartition. That method looks up the partition under the pointer,
 * sizes the feedback rectangle and sets the inherited parentPartition field. On a click,
 * createPartition builds a horizontal partition presentation at the clicked world point and sizes
 * it from the default-size settings or from the canvas and view. It then posts a "CreateSwimlane"
 * command carrying the presentation, the diagram and parentPartition, so the parent used is
 * whatever the last mouse update chose.
 */
package net.dalvavo.jomt.jcontrol.mode;

import app.menu.handlers.Bounds2;
import app.menu.handlers.PartitionFinder;
import app.ui.property.AppContext;
import app.menu.handlers.Messages;

import java.awt.event.MouseEvent;
import java.util.List;

import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.golf.geom2D.Area;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.ActivityPartitionPresentation;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.ElementUtils;
import net.dalvavo.jmodel.UMLActivityDiagram;
import net.dalvavo.jmodel.StyleUtil;
import net.dalvavo.jomt.jcontrol.CreateActivityPartitionCommand;
import net.dalvavo.jomt.jutil.JomtDefaultSizeUtilities;
import net.dalvavo.jomt.jutil.PresentationUtil;
import net.dalvavo.jomt.jview.ViewSettings;

import org.eclipse.uml2.uml.ActivityPartition;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CreateHorizontalActivityPartitionMode extends
		CreateActivityPartitionMode {

	private static final Logger LOGGER = LoggerFactory.getLogger(CreateHorizontalActivityPartitionMode.class);

	@Override
	protected void createPartition(MouseEvent e) {
		CreateActivityPartitionCommand command = createPartitionCommand();
		ActivityPartitionPresentation presentation = JmodelFactory.INSTANCE.createActivityPartitionPresentation();

		presentation.setHorizontal(true);

		// The event's screen pixels go through the view into world coordinates, so the location
		// matches the diagram model rather than the widget.
		double x = view.toWorldCoordX(e.getX());
		double y = view.toWorldCoordY(e.getY());
		Point2D2 point = new Point2D2(x, y);

		JomtDefaultSizeUtilities sizeUtilities = PresentationUtil.getDefaultSizeUtilities(presentation);
		// With default sizes on, width comes from the default width and height is forced to 0; the
		// command gets the default lane width separately.
		if (sizeUtilities.isDefaultSizeEnabled()) {
			double width = sizeUtilities.getDefaultWidth();
			double height = 0;
			presentation.setWidth(width);
			presentation.setHeight(height);
			command.setDefaultWidth(sizeUtilities.getDefaultLaneWidth());

		} else {
			// Without default sizes, width follows the canvas. Length is at least the visible
			// width divided by zoom: a visible width of 800 at zoom 2 gives 400 world units.
			presentation.setWidth(canvas.getWidth());
			// as long as the canvas: what it holds, at least what it shows
			presentation.setLength(Math.max(presentation.getLength(), editor.getCanvas().getVisibleBounds().getWidth() / editor.getCanvas().getZoom()));
	        Area area = AppContext.EDITING.getCurrentView().getArea();
	        double height = 0;
	        // Example: an area width of 600 and a header size of 40 give 580. That becomes the
	        // lane size if it exceeds the minimum size; otherwise height is set to 0.
	        double destHeight = area.getWidth() - presentation.getHeaderSize() / 2.0;
	        if (destHeight > presentation.getMinimumSize()) {
	            presentation.setLaneSize(destHeight);
	        } else {
	            presentation.setHeight(height);
	        }
		}

		presentation.setLocation(point);

		// The partition name visibility style comes from the resource bundle.
		StyleUtil.setProperty(presentation, "activitydgm.partition.name.visibility", Messages.bundle.getString("uml.partition.name_visibility"));

		command.setPresentation(presentation);
		// Null here means the new lane gets no parent presentation.
		command.setParentPresentation(parentPartition);
		command.setDiagram((UMLActivityDiagram) getDiagram());

		// The command refreshes when Shift is held or the mode toolbar lock setting is true.
		boolean isNeedRepaint = e.isShiftDown()
				|| ((ViewSettings) editor.getSettings()).getBooleanProperty("diagramview.modetoolbar.lock");
		command.setRefresh(isNeedRepaint);
		postCommand(new CommandEvent(e.getSource(), e.getID(), "CreateSwimlane",
				command, e.getModifiers()));
	}

	@Override
	protected void updateMousePosition(int screenX, int screenY) {
		double x = view.toWorldCoordX(screenX);
		double y = view.toWorldCoordY(screenY);

		// mousePoint is shared with findPartition, and the returned partition becomes the new
		// candidatePartition.
		mousePoint.set(x, y);
		candidatePartition = this.findPartition(candidatePartition, feedbackFigure, mousePoint);

	}

	/**
	 * The incoming partitionPresentation value is overwritten by the lookup before it is read, so
	 * callers get the freshly found partition back.
	 */
	protected ActivityPartitionPresentation findPartition(
			ActivityPartitionPresentation partitionPresentation,
			Bounds2 feedbackFigure, Point2D2 mousePoint)
	{
		Object pres = editor.getDiagram();
		// For a diagram that is not an activity diagram, this returns early without touching the
		// feedback figure or parentPartition.
		if (!(pres instanceof UMLActivityDiagram)) {
			return null;
		}

		UMLActivityDiagram diagram = (UMLActivityDiagram) pres;
		partitionPresentation = PartitionFinder.find(diagram, mousePoint, true);
		LOGGER.debug("{}", partitionPresentation);

		canvas.refresh();

		if (partitionPresentation == null) {

			// With no partition under the pointer, the feedback collapses to zero size and no
			// parent is kept.
			feedbackFigure.setBounds(0, 0, 0, 0);
			parentPartition = null;

		} else {

            UMLActivityDiagram activityDiagram = (UMLActivityDiagram) partitionPresentation.getDiagram();
            double headerWidth = partitionPresentation.getHeaderSize();

            // headerHeight holds the partition's bottom edge, centerLine its vertical midpoint,
            // and leftLine the x just right of the header column.
            double headerHeight = partitionPresentation.getBottom();
            double centerLine = partitionPresentation.getTop() + (partitionPresentation.getBoundsHeight() / 2.0);
            double leftLine = partitionPresentation.getLeft() + headerWidth;
			// Below the bottom edge: a 25-unit band under the partition, so the new lane is a
			// sibling. The parent becomes the first view of the super partition. parentPartition
			// is cleared if there is no super partition or it has no view.
			if (mousePoint.y > headerHeight) {
				feedbackFigure.setBounds(partitionPresentation.getLeft(),
						headerHeight, partitionPresentation.getBoundsWidth(),
                        25.0);
				parentPartition = null;
				ActivityPartition parent = ((ActivityPartition) partitionPresentation.getModel()).getSuperPartition();
				if(parent != null) {
					List parentPresentations = ElementUtils.getPresentations(parent);
					if(parentPresentations.size() > 0) {
						parentPartition = (ActivityPartitionPresentation) parentPresentations.get(0);
					}
				}
			} else if (mousePoint.x > leftLine) {
				feedbackFigure.setBounds(leftLine, partitionPresentation.getTop(),
						partitionPresentation.getBoundsWidth() - headerWidth,
						partitionPresentation.getBoundsHeight());
				parentPartition = partitionPresentation;
			} else {
                // Inside the header column, the upper half shows a 25-unit band at the top and the
                // lower half a band ending at the bottom. Example: with top 100 and height 200, a
                // y of 150 gives a band from 100 to 125, and a y of 250 gives a band from 275 to
                // 300.
                double y = 0;
                if (mousePoint.y < centerLine) {
                    y = partitionPresentation.getTop();
                } else if (mousePoint.y < headerHeight) {
                    y = partitionPresentation.getBottom() - 25.0;
                }
				feedbackFigure.setBounds(partitionPresentation.getLeft(),
                        y,
						partitionPresentation.getBoundsWidth(),
                        25.0);
				// As in the below-edge branch, the parent is the first view of the super
				// partition, or null.
				parentPartition = null;
				ActivityPartition parent = ((ActivityPartition) partitionPresentation.getModel()).getSuperPartition();
				if(parent != null) {
					List parentPresentations = ElementUtils.getPresentations(parent);
					if(parentPresentations.size() > 0) {
						parentPartition = (ActivityPartitionPresentation) parentPresentations.get(0);
					}
				}
			}
		}
		canvas.refresh();
		return partitionPresentation;
	}
}
