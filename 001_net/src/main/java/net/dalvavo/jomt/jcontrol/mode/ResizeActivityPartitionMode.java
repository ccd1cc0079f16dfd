/*
 * Lets the user drag the right or bottom border line of an activity partition to resize it. A
 * press picks the first tagged border line under the pointer that may drive a resize and records
 * which handle was hit. Each drag redraws a preview line, clamped to minimum sizes, and limits
 * scrolling to the direction of movement. The release turns the preview or pointer position into a
 * new width and height and fires a ResizeSwimlane command. The selected line, partition, preview
 * and handle index are shared by the press, drag and release handlers, and clear resets them.
 */
package net.dalvavo.jomt.jcontrol.mode;

import app.menu.handlers.DiagramItem;
import app.menu.handlers.LineShape;
import app.menu.handlers.MouseButtonUtil;
import app.menu.handlers.PartitionFinder;
import common.PolylineItem;
import common.PolylineShape;

import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.List;

import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.golf.geom2D.Area;
import net.dalvavo.golf.geom2D.Offset;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jmodel.ActivityPartitionPresentation;
import net.dalvavo.jmodel.DiagramModelObject;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.UMLActivityDiagram;
import net.dalvavo.jomt.jcontrol.ResizeActivityPartitionCommand;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements to resize the Activity Partition on the Activity Diagram.
 *
 */
public class ResizeActivityPartitionMode extends DiagramMode {


	/**
	 * Border line picked on press; it stays null when the press hit none, and then drag and
	 * release return at once.
	 */
	private DiagramItem selectedLine = null;
	/**
	 * Resize target; every selectResizablePartition call that returns true reassigns it, and clear
	 * sets it back to null.
	 */
	private ActivityPartitionPresentation partition = null;

	private Point2D2 worldPressPoint = new Point2D2();
	private Point2D2 worldOriginPoint = new Point2D2();
	/**
	 * Screen position of the previous press or drag event; mouseDragged compares the pointer with
	 * it to tell which way it moved.
	 */
	private Point2D2 lastScreenPoint = new Point2D2();
	/**
	 * -1 means no handle was hit; only the value 0 makes updateMinimumSizes change the minimums.
	 */
	private int knobIndex = -1;
	/**
	 * Feedback line in itemLayer; it is non-null only after at least one drag, and mouseReleased
	 * needs that before it resizes.
	 */
	private LineShape previewLine = null;

	/**
	 * Lower bounds for the new size in world units; they clamp the preview and the final size,
	 * updateMinimumSizes may change them during a drag, and clear leaves them as they are.
	 */
	private double minWidth = 10.0d;
	private double minHeight = 10.0d;


	private static final Logger logger = LoggerFactory.getLogger(ResizeActivityPartitionMode.class);


	public void mouseClicked(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
		// Cleared first so that a right-button or double click leaves drag and release with no
		// line and no effect.
		selectedLine = null;
		pressed = true;

		if (!MouseButtonUtil.isLeftButton(e)) {
			return;
		}
		if (e.getClickCount() > 1) {
			return;
		}

		handleSelection(e, false);
		itemLayer.clear();


		worldPressPoint.x = view.toWorldCoordX(e.getX());
		worldPressPoint.y = view.toWorldCoordY(e.getY());
		worldOriginPoint.x = worldPressPoint.x;
		worldOriginPoint.y = worldPressPoint.y;
		lastScreenPoint.x = e.getX();
		lastScreenPoint.y = e.getY();

		// findResizableLine has already stored partition for the line it returns; the call below
		// returns false when no line was found.
		selectedLine = findResizableLine(e);
		if (!selectResizablePartition(selectedLine)) {
			return;
		}


		// knobIndex is the first handle whose hit area contains the press, and the event is
		// consumed. If no handle is hit it is set to -1 and the event is not consumed.
		int i = 0;
		// selectResizablePartition has just confirmed that the line is a PolylineItem.
		PolylineShape shape = (PolylineShape) selectedLine;
		Point2D2[] points = shape.getHandlePoints();
		for (; i < points.length; i++) {
			Area area = createKnobHitArea(points[i]);

			if (area != null && area.contains(worldPressPoint.x, worldPressPoint.y)) {
				knobIndex = i;
				logger.debug("knobNum = {}", knobIndex);
				e.consume();
				return;
			}
		}

		knobIndex = -1;
		logger.debug("knobNum = {}", knobIndex);
	}


	/**
	 * Derives the resize target's minimum size from the partitions that share its orientation:
	 * maxRight is the largest offset from the target plus extent, e.g. an offset of 40 with an
	 * extent of 60 gives 100. Only a knobIndex of 0 replaces the minimums, with the thickness on
	 * the cross axis and maxRight on the other axis; any other index leaves them unchanged.
	 */
	private void updateMinimumSizes() {
		List partitions = PartitionFinder.getPartitions((UMLActivityDiagram) getDiagram());
		// Starts at 0, so when no partition shares the orientation, the knob-0 minimum along that
		// axis becomes 0.
		double maxRight = 0.0f;
		boolean hLayout = partition.isHorizontal();
		for (Iterator i = partitions.iterator(); i.hasNext();) {
			ActivityPartitionPresentation p = (ActivityPartitionPresentation) i.next();
			if (p.isHorizontal() != hLayout) {
				continue;
			}

			maxRight = Math.max(maxRight, PartitionFinder.getOffset(p, partition) + p.getExtent());
		}

		switch (knobIndex) {
		case 0:
			if (hLayout) {
				minHeight = partition.getThickness();
				minWidth = maxRight;
			} else {
				minWidth = partition.getThickness();
				minHeight = maxRight;
			}
			logger.debug("ref: knobNum = {}", knobIndex);
			break;
		default:
			logger.debug("ref: knobNum = {}", knobIndex);
			break;
		}

	}

	/**
	 * Decides whether a line may drive a resize and, as a side effect, stores the resize target in
	 * partition. It rejects a line that is not a PolylineItem, a line whose presentation is not an
	 * activity partition, and the bottom line of a partition with no super partition.
	 */
	private boolean selectResizablePartition(DiagramItem selectedLine) {
		if (selectedLine == null) {
			return false;
		}

		DiagramModelObject model = (DiagramModelObject) selectedLine.getModel();
		Presentation selected = model.getPresentation();

		if (!(selectedLine instanceof PolylineItem)) {
			return false;
		}
		if (!(selected instanceof ActivityPartitionPresentation)) {
			return false;
		}
		ActivityPartitionPresentation selectedSwimlane = (ActivityPartitionPresentation) selected;
		if (selectedSwimlane.getPartition().getSuperPartition() == null && isBottomLine(selectedLine)) {
			return false;
		}
		// && binds tighter than ||, so a right line is accepted whatever the layout, while a
		// bottom line needs a layout that is not fixed.
		if (!PartitionFinder.isFixedLayout((UMLActivityDiagram) selectedSwimlane.getDiagram()) && isBottomLine(selectedLine) || isRightLine(selectedLine)) {
			partition = PartitionFinder.getResizeTarget(selectedSwimlane);
			return true;
		}

		return false;
	}

	/**
	 * Builds the hit area around a handle as a band 10 units thick that spans the partition's full
	 * width or height; the edge and the partition's orientation decide its direction. For a
	 * horizontal partition's right line at (200, 50) with width 300, the band covers x 50 to 350
	 * and y 45 to 55. Returns null for an item tagged as neither line.
	 */
	private Area createKnobHitArea(Point2D2 point) {
		Area area = null;

		if (isRightLine(selectedLine)) {
			if (partition.isHorizontal()) {
				area = new Area(point.x - partition.getWidth() / 2.0d, point.y - 5.0d, partition.getWidth(), 10.0d);
			} else {
				area = new Area(point.x - 5.0d, point.y - partition.getHeight() / 2.0d, 10.0d, partition.getHeight());
			}
		} else if (isBottomLine(selectedLine)) {
			if (partition.isHorizontal()) {
				area = new Area(point.x - 5.0d, point.y - partition.getHeight() / 2.0d, 10.0d, partition.getHeight());
			} else {
				area = new Area(point.x - partition.getWidth() / 2.0d, point.y - 5.0d, partition.getWidth(), 10.0d);
			}
		}

		return area;
	}

	/**
	 * Matches on the model tag's text; toString is called on the tag, so the tag must not be null,
	 * and findResizableLine skips untagged items.
	 */
	private static boolean isBottomLine(DiagramItem selectedLine) {
		if (selectedLine == null) {
			return false;
		}
		DiagramModelObject model = (DiagramModelObject) selectedLine.getModel();

		if (model.getTag().toString().equals("bottomLine")) {
			return true;
		}
		return false;
	}


	/**
	 * Same tag test as isBottomLine, applied to the right edge.
	 */
	private static boolean isRightLine(DiagramItem selectedLine) {
		if (selectedLine == null) {
			return false;
		}
		DiagramModelObject model = (DiagramModelObject) selectedLine.getModel();
		if (model.getTag().toString().equals("rightLine")) {
			return true;
		}
		return false;
	}

	/**
	 * Builds the feedback line at the pointer, spanning the partition along the dragged edge and
	 * clamped by the minimums. For a horizontal partition's right line, y is the largest of the
	 * pointer, minY + minHeight and minY + header + content size: with minY 100, minHeight 10,
	 * header 20 and content 50 the floor is 170, so a pointer at 150 gives a line at y 170. A
	 * bottom line applies only the minWidth or minHeight floor.
	 */
	private PolylineItem createPreviewLine(PolylineShape line, double worldX, double worldY) {
		DiagramModelObject model = (DiagramModelObject) selectedLine.getModel();
		Point2D2[] points = new Point2D2[] { new Point2D2(), new Point2D2() };

		if (((String) model.getTag()).equals("rightLine")) {
			if (partition.isHorizontal()) {
				double rightY = Math.max(worldY, Math.max(partition.getMinY() + minHeight, partition.getMinY() + partition.getHeaderSize() + PartitionFinder.getContentSize(partition)));
				points[0].setLocation(partition.getMinX(), rightY);
				points[1].setLocation(partition.getMaxX(), rightY);
			} else {
				double rightX = Math.max(worldX, Math.max(partition.getMinX() + minWidth, partition.getMinX() + partition.getHeaderSize() + PartitionFinder.getContentSize(partition)));
				points[0].setLocation(rightX, partition.getMinY());
				points[1].setLocation(rightX, partition.getMaxY());
			}
		} else if (((String) model.getTag()).equals("bottomLine")) {
			if (partition.isHorizontal()) {
				double rightX = Math.max(worldX, partition.getMinX() + minWidth);
				points[0].setLocation(rightX, partition.getMinY());
				points[1].setLocation(rightX, partition.getMaxY());
			} else {
				double bottomY = Math.max(worldY, partition.getMinY() + minHeight);
				points[0].setLocation(partition.getMinX(), bottomY);
				points[1].setLocation(partition.getMaxX(), bottomY);
			}
		}
		PolylineItem previewLine = new PolylineItem(points);
		previewLine.setLineStyle((byte) 3);

		return previewLine;
	}

	public void mouseDragged(MouseEvent e) {
		// Directions passed to selectAt; the checks below switch some of them off.
		boolean left = true, right = true, top = true, bottom = true;

		if (!MouseButtonUtil.isLeftButton(e)) {
			return;
		}

		// Re-checked on every event, which also refreshes partition from the selected line.
		if (!selectResizablePartition(selectedLine)) {
			return;
		}
		// The old preview is removed before the new one is added, so this mode keeps one preview
		// in the layer at a time.
		if (previewLine != null) {
			itemLayer.removeItem(previewLine);
		}

		double worldX = view.toWorldCoordX(e.getX());
		double worldY = view.toWorldCoordY(e.getY());

		DiagramModelObject model = (DiagramModelObject) selectedLine.getModel();
		Point2D2 po1 = partition.getLocation();

		// Restrict the auto-scroll directions to the axis of the dragged edge
		if (((String) model.getTag()).equals("rightLine")) {
			if (partition.isHorizontal()) {
				if (view.toWorldCoordY(e.getY()) - po1.getY() < minHeight) {
					top = false;
				}
				left = false;
				right = false;
			} else {
				if (view.toWorldCoordX(e.getX()) - po1.getX() < minWidth) {
					left = false;
				}
				top = false;
				bottom = false;
			}
		} else if (((String) model.getTag()).equals("bottomLine")) {
			if (partition.isHorizontal()) {
				if (view.toWorldCoordX(e.getX()) - po1.getX() < minWidth) {
					left = false;
				}
				top = false;
				bottom = false;
			} else {
				if (view.toWorldCoordY(e.getY()) - po1.getY() < minHeight) {
					top = false;
				}
				left = false;
				right = false;
			}
		}

		// Only the direction of motion stays enabled; with no horizontal movement, right is
		// switched off and left is kept.
		if (e.getX() > lastScreenPoint.x) {
			left = false;
		} else {
			right = false;
		}

		if (e.getY() > lastScreenPoint.y) {
			top = false;
		} else {
			bottom = false;
		}

		selectAt(e, left, right, top, bottom);

		PolylineShape shape = (PolylineShape) selectedLine;
		previewLine = createPreviewLine(shape, worldX, worldY);
		itemLayer.addItem(previewLine);


		// Runs after the preview is built, so any new minimum applies from the next drag event or
		// the release onward.
		updateMinimumSizes();

		// Stored after the direction tests, so the next event compares the pointer against this
		// one.
		lastScreenPoint.x = e.getX();
		lastScreenPoint.y = e.getY();
		canvas.updateSize();
		canvas.updateScroll();
		e.consume();
	}

	public void mouseReleased(MouseEvent e) {
		pressed = false;

		if (!selectResizablePartition(selectedLine)) {
			return;
		}

		// A press with no drag leaves no preview, so nothing is resized.
		if (previewLine == null) {
			return;
		}

		double newWidth = 0.0d;
		double newHeight = 0.0d;
		DiagramModelObject model = (DiagramModelObject) selectedLine.getModel();
		double width = partition.getWidth();
		double height = partition.getHeight();
		Point2D2 anchorPoint = partition.getLocation();
		// A right line takes its new size from the preview, which already carries the content and
		// minimum clamps; a bottom line uses the raw pointer position and gets only the minimum
		// clamps below.
		if (((String) model.getTag()).equals("rightLine")) {
			if (partition.isHorizontal()) {
				newWidth = width;
				newHeight = previewLine.getPoints()[0].getY() - anchorPoint.getY();
			} else {
				newWidth = previewLine.getPoints()[0].getX() - anchorPoint.getX();
				newHeight = height;
			}
		} else if (((String) model.getTag()).equals("bottomLine")) {
			if (partition.isHorizontal()) {
				newWidth = view.toWorldCoordX(e.getX()) - anchorPoint.getX();
				newHeight = height;
			} else {
				newWidth = width;
				newHeight = view.toWorldCoordY(e.getY()) - anchorPoint.getY();
			}
		}
		if (newWidth < minWidth) {
			newWidth = minWidth;
		}
		if (newHeight < minHeight) {
			newHeight = minHeight;
		}

		ResizeActivityPartitionCommand command = new ResizeActivityPartitionCommand();
		command.setPartition(partition);
		command.setSize(newWidth, newHeight);
		command.setAnchorPoint(anchorPoint);
		// The offset is the growth along the resized axis, e.g. a horizontal partition going from
		// height 80 to 120 gives (0, 40).
		if (partition.isHorizontal()) {
			command.setBounds(new Offset(0.0d, newHeight - height));
		} else {
			command.setBounds(new Offset(newWidth - width, 0.0d));
		}

		fireCommand(new CommandEvent(e.getSource(), e.getID(), "ResizeSwimlane", command, e.getModifiers()));
		moveElements(new Presentation[] { partition }, e);

		// Runs last because the two calls above still use partition.
		clear();
	}

	/**
	 * Ends the gesture by removing the preview and resetting the selection and handle index; the
	 * minimum sizes are kept.
	 */
	protected void clear() {
		if (previewLine != null) {
			itemLayer.removeItem(previewLine);
			previewLine = null;
		}

		partition = null;
		selectedLine = null;
		knobIndex = -1;

		canvas.repaint();
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mouseMoved(MouseEvent e) {
	}

	/**
	 * Returns the first tagged item under the pointer that passes selectResizablePartition, which
	 * leaves partition set for that item, or null when no item qualifies.
	 */
	private DiagramItem findResizableLine(MouseEvent e) {
		List selectedItems = findItemsAt(e, 1, false);
		for (int i = 0; i < selectedItems.size(); i++) {
			DiagramItem item = (DiagramItem) selectedItems.get(i);
			if (((DiagramModelObject) item.getModel()).getTag() == null) {
				continue;
			}
			if (selectResizablePartition(item)) {
				return item;
			}
		}
		return null;
	}


}
