package net.dalvavo.jomt.jcontrol.mode;

import app.menu.handlers.Bounds2;
import app.menu.handlers.Messages;
import app.menu.handlers.PartitionFinder;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.SwingUtilities;

import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.golf.geom2D.GeomPoint;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.ActivityPartitionPresentation;
import net.dalvavo.jmodel.ElementUtils;
import net.dalvavo.jmodel.JmodelFactory;
import net.dalvavo.jmodel.StyleUtil;
import net.dalvavo.jmodel.UMLActivityDiagram;
import net.dalvavo.jomt.jcontrol.CreateActivityPartitionCommand;
import net.dalvavo.jomt.jutil.JomtDefaultSizeUtilities;
import net.dalvavo.jomt.jutil.PresentationUtil;
import net.dalvavo.jomt.jview.ViewSettings;

import org.eclipse.uml2.uml.ActivityPartition;

/**
 * Creates a vertical swimlane where the user clicks. While the mouse moves, a 25-unit band shows
 * where the lane goes: beside the partition under the mouse, which makes it a sibling, or inside
 * its body, which nests it there.
 */
public class CreateActivityPartitionMode extends DiagramMode {

	/** The partition the new lane is created in; null for a top-level lane. */
	protected ActivityPartitionPresentation parentPartition;

	/** The partition under the mouse at its last move, or null. */
	protected ActivityPartitionPresentation candidatePartition;

	/** The band showing where the new lane goes. */
	protected final Bounds2 feedbackFigure = new Bounds2(0.0, 0.0, 0.0, 0.0);

	/** The last mouse position, in diagram coordinates. */
	protected final Point2D2 mousePoint = new Point2D2();

	@Override
	public void mouseMoved(MouseEvent e) {
		super.mouseMoved(e);
		updateMousePosition(e.getX(), e.getY());
		feedbackLayer.add(feedbackFigure);
		feedbackLayer.refresh();
		e.consume();
	}

	/** A press and a drag place the lane where the mouse is released, so the view does not pan with them. */
	@Override
	public void mousePressed(MouseEvent e) {
		if (SwingUtilities.isLeftMouseButton(e)) {
			e.consume();
		}
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		if (SwingUtilities.isLeftMouseButton(e)) {
			mouseMoved(e);
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		if (!SwingUtilities.isLeftMouseButton(e)) {
			return;
		}
		updateMousePosition(e.getX(), e.getY());
		createPartition(e);
		feedbackLayer.remove(feedbackFigure);
		feedbackLayer.refresh();
		e.consume();
	}

	protected CreateActivityPartitionCommand createPartitionCommand() {
		return new CreateActivityPartitionCommand();
	}

	protected void createPartition(MouseEvent e) {
		CreateActivityPartitionCommand command = createPartitionCommand();
		ActivityPartitionPresentation presentation = JmodelFactory.INSTANCE.createActivityPartitionPresentation();

		presentation.setHorizontal(false);

		double x = viewport.toWorldCoordX(e.getX());
		double y = viewport.toWorldCoordY(e.getY());
		Point2D2 point = new Point2D2(x, y);

		JomtDefaultSizeUtilities sizeUtilities = PresentationUtil.getDefaultSizeUtilities(presentation);
		// With default sizing on, the width starts at 0 and the lane width is passed to the
		// command; otherwise the lane is as tall as the canvas and as wide as the view allows.
		if (sizeUtilities.isDefaultSizeEnabled()) {
			presentation.setWidth(0);
			presentation.setHeight(sizeUtilities.getDefaultHeight());
			command.setDefaultWidth(sizeUtilities.getDefaultLaneWidth());
		} else {
			Rectangle area = editor.getCanvas().getVisibleBounds();
			// as long as the canvas: what it holds, at least what it shows (its pixels in diagram units)
			double shownHeight = area.getHeight() / editor.getCanvas().getZoom();
			presentation.setHeight(Math.max(canvas.getHeight(), shownHeight));
			double destWidth = area.getWidth() / editor.getCanvas().getZoom() - presentation.getHeaderSize() / 2.0;
			if (destWidth > presentation.getMinimumSize()) {
				presentation.setLaneSize(destWidth);
			} else {
				presentation.setWidth(0);
			}
		}

		presentation.setLocation(new GeomPoint(point));

		StyleUtil.setProperty(presentation, "activitydgm.partition.name.visibility", Messages.bundle.getString("uml.partition.name_visibility"));

		command.setPresentation(presentation);
		command.setParentPresentation(parentPartition);
		command.setDiagram((UMLActivityDiagram) getDiagram());

		// Shift or the locked mode toolbar keeps the mode active after this creation.
		boolean continuous = e.isShiftDown()
				|| ((ViewSettings) editor.getSettings()).getBooleanProperty("diagramview.modetoolbar.lock");
		command.setRefresh(continuous);
		postCommand(new CommandEvent(e.getSource(), e.getID(), "CreateSwimlane",
				command, e.getModifiers()));
	}

	protected void updateMousePosition(int screenX, int screenY) {
		double x = viewport.toWorldCoordX(screenX);
		double y = viewport.toWorldCoordY(screenY);

		mousePoint.set(x, y);
		candidatePartition = findPartition(candidatePartition, feedbackFigure, mousePoint);
	}

	/**
	 * Returns the partition under the mouse, or null, and moves feedbackFigure and parentPartition
	 * to match. Right of the partition's right edge the band lies beside it and the new lane is a
	 * sibling; below its header the band fills its body and the lane is nested in it; in the
	 * header the band lies at its left or right edge, whichever half the mouse is in.
	 */
	protected ActivityPartitionPresentation findPartition(ActivityPartitionPresentation partitionPresentation,
			Bounds2 feedbackFigure, Point2D2 mousePoint) {
		Object pres = editor.getDiagram();
		if (!(pres instanceof UMLActivityDiagram)) {
			return null;
		}
		partitionPresentation = PartitionFinder.find((UMLActivityDiagram) pres, new GeomPoint(mousePoint), true);

		if (partitionPresentation == null) {
			feedbackFigure.setBounds(0, 0, 0, 0);
			parentPartition = null;
		} else {
			double headerHeight = partitionPresentation.getHeaderSize();
			double rightLine = partitionPresentation.getRight();
			double centerLine = partitionPresentation.getLeft() + (partitionPresentation.getBoundsWidth() / 2.0);
			double topLine = partitionPresentation.getTop() + headerHeight;
			if (mousePoint.x > rightLine) {
				feedbackFigure.setBounds(rightLine, partitionPresentation.getTop(), 25.0,
						partitionPresentation.getBoundsHeight());
				parentPartition = firstSuperPartition(partitionPresentation, null);
			} else if (mousePoint.y > topLine) {
				feedbackFigure.setBounds(partitionPresentation.getLeft(), topLine,
						partitionPresentation.getBoundsWidth(),
						partitionPresentation.getBoundsHeight() - headerHeight);
				parentPartition = partitionPresentation;
			} else {
				double x = mousePoint.x < centerLine ? partitionPresentation.getLeft() : rightLine - 25.0;
				feedbackFigure.setBounds(x, partitionPresentation.getTop(), 25.0,
						partitionPresentation.getBoundsHeight());
				parentPartition = firstSuperPartition(partitionPresentation, null);
			}
		}
		canvas.refresh();
		return partitionPresentation;
	}

	/**
	 * The first view of the partition's super partition; the current parent when there is no
	 * super partition or it has no view.
	 */
	private static ActivityPartitionPresentation firstSuperPartition(ActivityPartitionPresentation partition,
			ActivityPartitionPresentation current) {
		ActivityPartition parent = ((ActivityPartition) partition.getModel()).getSuperPartition();
		if (parent != null) {
			List<?> parentPresentations = ElementUtils.getPresentations(parent);
			if (!parentPresentations.isEmpty()) {
				return (ActivityPartitionPresentation) parentPresentations.get(0);
			}
		}
		return current;
	}
}
