/*
 * Abstract mode that moves the structure elements lying beyond a dragged guide line by the drag
 * distance. A press records the start point and builds two guides. Each later move fixes a
 * horizontal or vertical axis, draws one guide through the start and another from
 * computeGuideLines, and turns the distance between them into an axis-aligned offset. Elements on
 * the side chosen by getSignFactor are then collected, moved in an overlay preview and wrapped in
 * a command. A release runs that command as a job and then calls moveElementsBy, while Escape
 * discards the session.
 */
package net.dalvavo.ui.control.mode;

import app.menu.handlers.Adapters2;
import app.ui.property.AppContext;
import app.menu.handlers.BoundsResolver;
import app.menu.handlers.CommandFactory2;
import app.menu.handlers.CommandJob;
import app.menu.handlers.CommandRunner2;
import app.menu.handlers.DiagramItem;
import app.menu.handlers.ElementModelUtil;
import app.menu.handlers.GeometryUtil;
import app.menu.handlers.ItemProvider;
import app.menu.handlers.ItemSelection;
import app.menu.handlers.LineShape;
import app.menu.handlers.MovableItem;
import app.menu.handlers.MovableProvider;
import app.menu.handlers.StreamUtil;
import app.menu.handlers.StructureElement;

import com.google.common.collect.Lists;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.geom2D.Area;
import net.dalvavo.golf.geom2D.Offset;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jomt.jcontrol.mode.DragHelper;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;

public abstract class AdjustSpaceMode extends MoveMode {

	/**
	 * True while no session is active; after a press, only a scheduled commit or Escape sets it
	 * back.
	 */
	private boolean idle = true;
	private LineShape firstGuide;
	private LineShape secondGuide;
	/**
	 * Offset of the latest move, null when the guides coincide or are not axis-aligned; commitMove
	 * reads it to decide whether anything moves.
	 */
	private Offset offset;

	/**
	 * Minimum world-coordinate distance before a direction is chosen; a pointer 2 right and 2 down
	 * of the start is about 2.83 away and is ignored.
	 */
	private static final double MIN_DISTANCE = 3;

	protected enum Direction {
		TOP, DOWN, LEFT, RIGHT,
	}

	protected Direction direction;

	@Override
	public void mousePressed(MouseEvent event) {
		if (isIgnore()) {
			return;
		}
		if (!isDragButton(event)) {
			return;
		}
		if (idle) {
			diagramEditor.beginCreate();
			firstGuide = new LineShape();
			firstGuide.setLineStyle((byte) 2);
			firstGuide.setLineWidth(2);
			firstGuide.setHeadStyle(getFirstGuideKind());
			secondGuide = new LineShape();
			secondGuide.setLineWidth(4);
			secondGuide.setHeadStyle(getSecondGuideKind());
			double x = viewport.toWorldCoordX(event.getX());
			double y = viewport.toWorldCoordY(event.getY());
			startLocation = new Point2D2(x, y);
			idle = false;
		}
		event.consume();
	}

	/**
	 * Rebuilds the selection from scratch on every move, so elements enter and leave it as the
	 * offset changes; only canvas items with a movable provider whose element is among the
	 * diagram's structure elements are tested.
	 */
	private void collectAlignedElements(InputEvent event, Offset offset) {

		if (selection != null) {
			selection.dispose();
		}
		selection = new ItemSelection();
		TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(getDiagram());
		Collection structureElements = CommandFactory2.collectByType(domain, StructureElement.class,
				Lists.newArrayList(ElementModelUtil.getModels(getDiagram())));
		for (DiagramItem item : (List<DiagramItem>) (List) canvas.getItems()) {
			ItemProvider provider = Adapters2.adapt(item, ItemProvider.class);
			if (provider instanceof MovableProvider) {
				if (!structureElements.contains(provider.getElement())) {
					continue;
				}
				Notifier notifier = provider.getItem();
				if (isBlockingNotifier(startLocation, offset, notifier)) {
					MovableItem movable = ((MovableProvider) provider).createMovable(startLocation);
					if (movable != null && !selection.contains(movable)) {
						selection.add(movable);
					}
				}
			}
		}

		if (!selection.isEmpty()) {
			BoundsResolver resolver = new BoundsResolver();
			// Conflicting items are dropped first, so the canMoveWith check sees the already
			// reduced selection.
			selection.removeIf(x -> hasConflict(selection, x, resolver));
			selection.removeIf(x -> !x.canMoveWith(selection));
		}
		addConnectedItems(selection, startLocation);
	}

	@Override
	public void mouseDragged(MouseEvent event) {
		if (!isDragButton(event)) {
			return;
		}
		// Dragging and moving share one path; before a press startLocation is null and mouseMoved
		// does nothing.
		mouseMoved(event);
	}

	@Override
	public void mouseMoved(MouseEvent event) {
		if (startLocation == null) {
			return;
		}
		double ex = viewport.toWorldCoordX(event.getX());
		double ey = viewport.toWorldCoordY(event.getY());

		Point2D2 endLocation = new Point2D2(ex, ey);
		Area diagramArea = diagramEditor.getDiagramArea();
		// The guides span from the viewport's top-left corner, in world coordinates, to the far
		// edges of the diagram area.
		double left = viewport.toWorldCoordX(0);
		double top = viewport.toWorldCoordY(0);
		double right = diagramArea.getMaxX();
		double bottom = diagramArea.getMaxY();

		if (direction == null && startLocation.distance(endLocation) < MIN_DISTANCE) {
			// ignore tiny movements until a direction has been chosen
			return;
		}

		direction = decideDirection(startLocation, endLocation, direction);

		// Horizontal axis by default: start (100, 50) and pointer (160, 52) give vertical lines at
		// x = 100 and x = 160.
		Point2D2[] source = new Point2D2[] {
				new Point2D2(startLocation.x, top), new Point2D2(startLocation.x, bottom) };
		Point2D2[] target = new Point2D2[] {
				new Point2D2(ex, top), new Point2D2(ex, bottom) };

		if (isVerticalDirection(direction)) {
			source = new Point2D2[] {
					new Point2D2(left, startLocation.y), new Point2D2(right, startLocation.y) };
			target = new Point2D2[] {
					new Point2D2(left, ey), new Point2D2(right, ey) };
		}

		Point2D2[] duplicate = computeGuideLines(source, target);
		firstGuide.setPoints(source);
		secondGuide.setPoints(duplicate);

		// If duplicate[0] is (160, top) and source[0] is (100, top), the offset is (60, 0); a null
		// offset leaves the previous selection, command and preview in place.
		offset = computeOffset2(source[0], duplicate[0]);
		if (offset == null) {
			return;
		}

		collectAlignedElements(event, offset);

		if (selection == null || selection.isEmpty()) {
			// nothing to move
			return;
		}

		canvas.beginEdit();
		DragHelper.beginDrag(canvas);

		overlay.removeShape(dragTarget);
		dragTarget.reset();

		updateDirection(event);

		BoundsResolver resolver = new BoundsResolver();
		// Target point for every movable is start plus offset, e.g. (100, 50) + (60, 0) = (160,
		// 50).
		Point2D2 scaledPoint = new Point2D2(startLocation.getX() + offset.getX(),
				startLocation.getY() + offset.getY());

		selection.stream().forEach(x -> {
			x.getItem().refresh();
		});

		for (MovableItem movable : selection) {
			DiagramItem item = Adapters2.adapt(((DiagramItem) movable.getItem()).getModel(), DiagramItem.class);
			movable.applyMove(scaledPoint, resolver, item, Collections.emptySet(), event);
		}

		command = selection.createCommand();
		dragTarget.attach(firstGuide);
		dragTarget.attach(secondGuide);
		selection.applyTo(dragTarget, resolver);
		overlay.addShape(dragTarget);

		DragHelper.restoreDrag(canvas);
		event.consume();
	}

	@Override
	public void mouseReleased(MouseEvent event) {
		if (!isDragButton(event)) {
			if (selection != null) {
				selection.dispose();
			}
			return;
		}

		// Only a scheduled commit returns the mode to idle; when commitMove declines,
		// startLocation and direction stay set and later moves keep updating the preview.
		Point2D2 point = toWorldPoint(event);
		if (commitMove(event, point)) {
			canvas.beginEdit();
			idle = true;
			startLocation = null;
			direction = null;
			event.consume();
		}
	}

	/**
	 * Returns true only for a non-empty selection, isIgnore false, canCommit true and a non-zero
	 * offset; the later failing checks also dispose the selection.
	 */
	private boolean commitMove(InputEvent event, Point2D2 point) {
		if (selection != null && !selection.isEmpty()) {
			if (isIgnore()) {
				selection.dispose();
				return false;
			}
			if (!canCommit()) {
				selection.dispose();
				return false;
			}
			if (offset != null && (offset.getX() != 0.0 || offset.getY() != 0.0)) {
				// The command and the moved diagram elements go into locals because clear below
				// nulls the command field and disposes the selection.
				Command command = this.command;
				List list = (List) StreamUtil.ofType(selection.stream()
						.flatMap(movable -> movable.getProviders().stream())
						.map(ItemProvider::getElement), DiagramElement.class)
						.collect(Collectors.toList());
				clear();
				TransactionalEditingDomain editingDomain = TransactionUtil.getEditingDomain(getDiagram());
				CommandJob job = new CommandJob(editingDomain, command);
				// The continuation is registered before schedule and, once the job completes,
				// converts the release point to device coordinates for moveElementsBy.
				CommandRunner2.onCompletion(job, true).thenRun(() -> {
					int x = viewport.toDeviceCoordX(point.getX());
					int y = viewport.toDeviceCoordY(point.getY());
					moveElementsBy((DiagramElement[]) list.toArray(new DiagramElement[0]), x, y);
					if (AppContext.instance != null) {
						AppContext.instance.setShiftPressed(event.isShiftDown());
					}
				});
				job.schedule();
				return true;
			}
			selection.dispose();
			return false;
		}
		return false;
	}

	private void clear() {
		canvas.clear();
		overlay.removeShape(dragTarget);
		canvas.clearSelection();
		canvas.clearHover();
		canvas.repaint();
		startLocation = null;
		command = null;
		dragTarget.reset();
		if (selection != null) {
			selection.dispose();
			selection = null;
		}
	}

	/**
	 * Gives (0, dy) for points sharing x, (dx, 0) for points sharing y, and null for null, equal
	 * or diagonal points; e.g. (100, 0) to (100, 40) gives (0, 40).
	 */
	private Offset computeOffset2(Point2D2 target, Point2D2 check) {
		if (target == null || check == null || target.equals(check)) {
			return null;
		}
		if (target.getX() == check.getX()) {
			return new Offset(0, check.getY() - target.getY());
		}
		if (target.getY() == check.getY()) {
			return new Offset(check.getX() - target.getX(), 0);
		}

		return null;
	}

	private boolean isBlockingNotifier(Point2D2 point, Offset offset, Notifier notifier) {
		if (notifier instanceof DiagramElement) {
			return isBlockingElement((DiagramElement) notifier, point, offset);
		}

		return false;
	}

	private Area getElementBounds(DiagramElement e) {
		return GeometryUtil.toArea(new BoundsResolver().resolve(e));
	}

	private boolean isBlockingElement(DiagramElement target, Point2D2 point, Offset offset) {
		Area elementBounds = getElementBounds(target);
		return isBlockingBounds(elementBounds, point, offset);
	}

	/**
	 * Each offset component times getSignFactor picks the side tested: with factor 1, offset (60,
	 * 0) and point x 100, bounds with minX 120 qualify and minX 90 do not, while factor -1 takes
	 * bounds with maxX at most 100.
	 */
	private boolean isBlockingBounds(Area bounds, Point2D2 point, Offset offset) {
		return (offset.getX() * getSignFactor() > 0 && bounds.getMinX() >= point.getX())
				|| (offset.getX() * getSignFactor() < 0 && bounds.getMaxX() <= point.getX())
				|| (offset.getY() * getSignFactor() > 0 && bounds.getMinY() >= point.getY())
				|| (offset.getY() * getSignFactor() < 0 && bounds.getMaxY() <= point.getY());
	}

	/**
	 * Computes the second guide line from the line at the start point and the line at the current mouse position.
	 */
	protected abstract Point2D2[] computeGuideLines(Point2D2[] source, Point2D2[] target);

	/**
	 * The first choice is vertical only when |dy| > |dx|, so ties go horizontal; afterwards the
	 * axis stays fixed and only the sign follows the pointer, e.g. DOWN becomes TOP when dy turns
	 * negative.
	 */
	private Direction decideDirection(Point2D2 startLocation2, Point2D2 endLocation, Direction oldDirection) {
		double dx = endLocation.getX() - startLocation2.getX();
		double dy = endLocation.getY() - startLocation2.getY();

		if ((direction == null && Math.abs(dy) > Math.abs(dx)) || isVerticalDirection(oldDirection)) {
			if (dy > 0) {
				return Direction.DOWN;
			}
			return Direction.TOP;
		}
		if (dx > 0) {
			return Direction.RIGHT;
		}
		return Direction.LEFT;
	}

	private boolean isVerticalDirection(Direction d) {
		return d == Direction.DOWN || d == Direction.TOP;
	}

	@Override
	public void keyReleased(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
			// clear runs only for an active session, but the state is reset either way.
			if (!idle) {
				clear();
			}
			idle = true;
			startLocation = null;
			direction = null;
		}
	}

	/**
	 * Its sign decides which side of the start point isBlockingBounds collects.
	 */
	protected abstract int getSignFactor();

	protected abstract byte getFirstGuideKind();

	protected abstract byte getSecondGuideKind();

	protected abstract byte getGuideKind();
}
