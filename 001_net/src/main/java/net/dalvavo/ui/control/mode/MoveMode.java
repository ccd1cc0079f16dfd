/*
 * Moves diagram items by mouse drag or by single arrow-key steps, previewing the move and then
 * committing it as one command. A primary press opens an editor transaction, and startMove builds
 * a MoveSelection from the pressed item and the current selection. Each drag recomputes the target
 * position, optionally through a DragHandler with grid and snap strategies. It then rebuilds the
 * command and shows a preview item. The release calls commitMove, which clears the mode's state
 * and runs the command in a CommandJob on the first element's editing domain. An arrow key runs
 * the same startMove, single move step and commitMove in one call.
 */
package net.dalvavo.ui.control.mode;

import app.menu.handlers.Adapters2;
import common.ArrowDirection;
import app.menu.handlers.BoundsResolver;
import common.BoundsSource;
import app.menu.handlers.CommandJob;
import app.menu.handlers.CommandRunner2;
import app.menu.handlers.DiagramItem;
import app.menu.handlers.DiagramViewPart;
import common.DragHandler;
import common.DragTarget;
import app.menu.handlers.ElementModelUtil;
import common.FreeKeyStrategy;
import app.menu.handlers.GeometryUtil;
import common.GridConstraint;
import app.menu.handlers.ItemProvider;
import common.KeyDragStrategy;
import app.menu.handlers.KeyUtil;
import app.menu.handlers.MouseButtonUtil;
import common.MoveCapable;
import common.MoveItem;
import common.MoveSelection;
import common.SnapConstraint;
import common.SnapKeyStrategy;
import app.menu.handlers.StreamUtil;
import common.ViewRect;

import com.google.common.collect.Iterables;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import net.dalvavo.dd.dc.Bounds;
import net.dalvavo.dd.dc.DCFactory;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.dd.di.Edge;
import net.dalvavo.golf.geom2D.Area;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jomt.jcontrol.mode.DiagramMode;
import net.dalvavo.jomt.jcontrol.mode.DragHelper;
import net.dalvavo.jomt.jcontrol.mode.GridSnapHelper;
import net.dalvavo.notation.NotationFactory;
import net.dalvavo.notation.Vector;

import org.eclipse.core.runtime.Adapters;
import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;

@SuppressWarnings("deprecation")
public class MoveMode extends DiagramMode {
	/**
	 * Device coordinates of the last press or drag event; updateDirection compares each new event
	 * with it and then overwrites it.
	 */
	protected final Point2D2 pressPoint;
	/**
	 * One preview item reused across drags; it is detached and reset before every recomputation.
	 */
	protected final DiagramItem dragTarget;
	/**
	 * World point where the move began; offsets are measured from it.
	 */
	protected Point2D2 startLocation;
	/**
	 * Command built from the selection's latest position; canCommit requires it to exist and be
	 * executable.
	 */
	protected Command command;
	private DragHandler dragHandler;
	private boolean moved = false;
	protected MoveSelection selection;
	/**
	 * Items handed back to the view as its selection when the move commits.
	 */
	private List<DiagramItem> originalSelection;

	public MoveMode() {
		pressPoint = new Point2D2();
		dragTarget = new DiagramItem();
	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
		if (isIgnore()) {
			return;
		}

		if (!isDragButton(e)) {
			return;
		}

		// Raw event coordinates, not world ones, because updateDirection compares them with later
		// raw events.
		pressPoint.x = e.getX();
		pressPoint.y = e.getY();

		Point2D2 pt = toWorldPoint(e);
		DiagramItem target = findTargetAt(e);
		startMove(e, pt, target);
		// Built from the providers of every move item; it stays null when none of them adapts to a
		// DragHandler factory.
		dragHandler = createDragHandler(selection.stream().flatMap(m -> m.getProviders().stream())
				.collect(Collectors.<ItemProvider> toList()));
	}

	private void startMove(InputEvent e, Point2D2 location, DiagramItem target) {
		// The transaction begins before any check, so a press on nothing still opens it but leaves
		// an empty selection, and drag and commit then do nothing.
		editor.beginTransaction();

		startLocation = location;
		if (selection != null) {
			selection.dispose();
		}
		selection = new MoveSelection();
		if (target == null) {
			return;
		}

		MoveItem moveHandle = getMoveHandle(target);
		if (moveHandle == null) {
			return;
		}

		List<DiagramItem> selectedItems = overlay.getSelectedItems();
		// Each selected item whose provider is MoveCapable contributes a move item, and duplicates
		// are skipped.
		for (DiagramItem item : selectedItems) {
			ItemProvider p = Adapters2.adapt(item, ItemProvider.class);
			if (p instanceof MoveCapable) {
				MoveCapable mc = (MoveCapable) p;
				MoveItem moveItem = mc.createMoveItem(startLocation);
				if (moveItem != null && !selection.contains(moveItem)) {
					selection.add(moveItem);
				}
			}
		}

		boolean targetMoveOnly = false;
		// If the pressed item shares no provider with the selection, that is, it was pressed
		// outside the selection, only the pressed item moves.
		if (!selection.getProviders().stream().anyMatch(p -> moveHandle.getProviders().contains(p))) {
			selection.dispose();
			selection = new MoveSelection();
			selection.add(moveHandle);
			targetMoveOnly = true;
		}
		// With several items, any whose bounds key conflicts with another is dropped, then any not
		// attached to the rest. If the pressed item was dropped yet does not itself conflict, the
		// move falls back to it alone.
		if (selection.size() > 1) {
			BoundsResolver resolver = new BoundsResolver();
			selection.removeIf(item -> hasConflict(selection, item, resolver));
			selection.removeIf(m -> !m.isAttachedTo(selection));
			if (!selection.contains(moveHandle) && !hasConflict(selection, moveHandle, resolver)) {
				selection.dispose();
				selection = new MoveSelection();
				selection.add(moveHandle);
				targetMoveOnly = true;
			}
		}
		// Connected items are added only when a real multi-item selection moves.
		if (!targetMoveOnly) {
			addConnectedItems(selection, startLocation);
		}
		originalSelection = targetMoveOnly
				? Collections.singletonList((DiagramItem) moveHandle.getItem())
				: selectedItems;

	}

	protected void addConnectedItems(MoveSelection selection, Point2D2 location) {
		// For each moved element, this looks at its edges except those whose element is the
		// element itself. When an item connected at the edge's element is already being moved, the
		// MoveCapable items connected through that edge are added at location as well.
		for (ItemProvider item : Iterables.transform(selection, item -> item.getItem())) {
			DiagramViewPart part = Adapters2.adapt((DiagramItem) item, DiagramViewPart.class);
			DiagramElement e = (DiagramElement) item.getElement();
			Iterable<Edge> connectionModels = Iterables.filter(ElementModelUtil.getEdges(e),
					m -> m.getElement() != e);
			for (Edge connection : connectionModels) {
				for (ItemProvider connected : part.getConnected(connection.getElement())) {
					if (selection.stream().anyMatch(item2 -> item2.getItem() == connected)) {
						for (MoveCapable capable : Iterables.filter(part.getConnected(connection),
								MoveCapable.class)) {
							MoveItem moveItem = capable.createMoveItem(location);
							if (moveItem != null) {
								selection.add(moveItem);
							}
						}
					}
				}
			}
		}
	}

	protected boolean hasConflict(Iterable<MoveItem> items, MoveItem item, BoundsResolver boundsResolver) {
		// A null key means there is no conflict. Otherwise the item conflicts if any other item's
		// element conflicts with the key.
		Object target = boundsResolver.getKey(item.getItem().getElement());
		if (target != null) {
			return Iterables.any(Iterables.filter(items, m -> m != item), m -> {
				return boundsResolver.conflicts(m.getItem().getElement(), target);
			});
		}
		return false;
	}

	private MoveItem getMoveHandle(DiagramItem target) {
		ItemProvider p = Adapters2.adapt(target, ItemProvider.class);
		if (p instanceof MoveCapable) {
			MoveCapable mc = (MoveCapable) p;
			MoveItem moveItem = mc.createMoveItem(startLocation);
			if (moveItem != null) {
				return moveItem;
			}
		}
		return null;
	}

	private DragHandler createDragHandler(List<ItemProvider> items) {

		// The first non-null handler becomes the root; the collected handlers are added to it as
		// children, and its target covers every provider.
		List<DragHandler> handlers = items.stream()
				.map(item -> getHandlerFor(item))
				.filter(h -> h != null)
				.collect(Collectors.toList());
		DragHandler handler = handlers.stream()
				.findFirst()
				.orElse(null);
		if (handler == null) {
			return null;
		}
		handlers.forEach(child -> handler.addChild(child));
		handler.setTarget(createDragTarget(items));
		return handler;
	}

	private DragHandler getHandlerFor(ItemProvider item) {
		DragHandler.Factory factory = Adapters.adapt(item, DragHandler.Factory.class);
		if (factory == null) {
			return null;
		}
		return factory.create();
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		if (isIgnore()) {
			return;
		}

		if (!isDragButton(e)) {
			return;
		}

		// An empty or missing selection means the press found nothing movable.
		if (selection == null || selection.isEmpty()) {
			return;
		}
		overlay.beginDrag();
		DragHelper.prepare(overlay);

		// The previous preview is removed so that only the current position is shown.
		editor.detach(dragTarget);
		dragTarget.reset();

		updateDirection(e);

		BoundsResolver boundsResolver = new BoundsResolver();

		Point2D2 pt = toWorldPoint(e);
		DiagramItem target = findTargetExcluding(pt);

		// Item state is reset before each step so effects of the previous step do not carry over.
		selection.stream().forEach(item -> item.getItem().resetState());

		DiagramItem handle = null;
		if (dragHandler != null) {
			// Grid applies unless Shift is down; snapping applies unless GridSnapHelper reports
			// that the mouse should snap.
			Set strategies = new HashSet<>();
			if (!e.isShiftDown()) {
				strategies.add(new GridConstraint());
			}
			if (!GridSnapHelper.shouldSnapMouse(e)) {
				strategies.add(new SnapConstraint());
			}
			// The raw offset is the fallback. Example: start (100,100) and pointer (113,107) give
			// (13,7), which a handler result may replace, and the position passed on is start plus
			// offset.
			Vector offset = computeOffset(pt, startLocation);
			DragHandler.Result result = dragHandler.resolve(startLocation, pt, strategies);
			if (result != null) {
				offset = result.getOffset();
				handle = result.getHandle();
			}
			Point2D2 pos = new Point2D2(startLocation.getX() + offset.getX(),
					startLocation.getY() + offset.getY());
			selection.moveTo(pos, boundsResolver, target, Collections.emptySet(), e);
		} else {
			selection.moveTo(pt, boundsResolver, target, Collections.emptySet(), e);
		}
		// The command is rebuilt on every drag. Setting moved lets commitMove reject a drag that
		// ends back at its start.
		command = selection.createCommand();
		moved = true;

		selection.applyTo(dragTarget, boundsResolver);

		if (handle != null) {
			dragTarget.addHandle(handle);
		}

		// The preview is attached only if applying the selection produced entries.
		if (!dragTarget.getEntries().isEmpty()) {
			editor.attach(dragTarget);
		}

		overlay.endDrag();
		overlay.updateDrag();
		overlay.finishDrag();

		e.consume();
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		// A non-primary release disposes the selection without committing.
		if (!isDragButton(e)) {
			if (selection != null) {
				selection.dispose();
			}
			return;
		}

		Point2D2 pt = toWorldPoint(e);
		if (commitMove(e, pt)) {
			e.consume();
		}

	}

	private boolean commitMove(InputEvent e, Point2D2 pt) {
		if (selection == null || selection.isEmpty()) {
			return false;
		}

		if (isIgnore()) {
			selection.dispose();
			return false;
		}

		if (!canCommit()) {
			selection.dispose();
			return false;
		}

		Vector offset = computeOffset(pt, startLocation);
		// A zero offset is rejected only after a drag; the key path never sets moved, so its moves
		// skip this check.
		if (moved && offset.getX() == 0 && offset.getY() == 0) {
			selection.dispose();
			return false;
		}

		// Kept in a local because clear() below nulls the field before the job is built.
		Command command = this.command;

		List<DiagramElement> targets = StreamUtil.<DiagramElement> ofType(
				selection.stream().flatMap(m -> m.getProviders().stream()).map(ItemProvider::getElement),
				DiagramElement.class).collect(Collectors.toList());
		// The first DiagramElement among the moved providers supplies the editing domain, so at
		// least one must exist.
		DiagramElement topElement = targets.get(0);

		// Restores the selection that was current when the move started, or the pressed item
		// alone.
		view.setSelection(originalSelection);

		clear();
		TransactionalEditingDomain domain = TransactionUtil.getEditingDomain(topElement);
		CommandJob job = new CommandJob(domain, command);
		// After the job completes, the commit point is converted back to device coordinates for
		// moveElementsBy.
		CommandRunner2.run(job, true)
				.thenRun(() -> {
					int commitX = viewport.toDeviceCoordX(pt.getX());
					int commitY = viewport.toDeviceCoordY(pt.getY());
					moveElementsBy(targets.toArray(new DiagramElement[0]), commitX, commitY);
				});

		job.schedule();

		return true;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		// Acts only on arrow keys without Alt and without the multi-select modifier combined with
		// Shift.
		if (!KeyUtil.isArrowKey(e)) {
			return;
		}

		if (e.isAltDown()) {
			return;
		}

		if (MouseButtonUtil.hasMultiSelectModifier(e) && e.isShiftDown()) {
			return;
		}

		List<ItemProvider> selection = Adapters2.toProviders(overlay.getSelectedItems());
		if (selection.isEmpty()) {
			return;
		}

		ItemProvider target = null;
		// The first selected provider whose delegate is MoveCapable becomes the only item moved;
		// the rest are dropped from the list.
		for (ItemProvider item : selection) {
			ItemProvider delegate = item.getDelegate();
			if (delegate instanceof MoveCapable) {
				target = delegate;
				break;
			}
		}
		if (target == null) {
			return;
		}

		selection.clear();
		selection.add(target);

		DiagramElement targetElement = (DiagramElement) target.getElement();

		BoundsResolver boundsResolver = new BoundsResolver();

		// The move starts from the centre of the target's bounds, so the step's offset is measured
		// from that centre.
		Area area = GeometryUtil.toArea(boundsResolver.getRect(targetElement));
		Point2D2 pt = new Point2D2(area.getCenterX(), area.getCenterY());
		startMove(e, pt, (DiagramItem) target);

		// The strategy is chosen per key event and computes one step in the pressed direction.
		KeyDragStrategy strategy = GridSnapHelper.shouldSnapKey(e) ? new SnapKeyStrategy() : new FreeKeyStrategy();
		strategy.setTarget(createDragTarget(selection));

		ArrowDirection direction = null;
		if (KeyUtil.isUpKey(e)) {
			direction = ArrowDirection.UP;
		} else if (KeyUtil.isDownKey(e)) {
			direction = ArrowDirection.DOWN;
		} else if (KeyUtil.isLeftKey(e)) {
			direction = ArrowDirection.LEFT;
		} else if (KeyUtil.isRightKey(e)) {
			direction = ArrowDirection.RIGHT;
		}

		// The step's delta becomes the position passed to moveTo and commitMove.
		Point2D2 pos = GeometryUtil.toPoint(strategy.computeDelta(direction));
		this.selection.moveTo(pos, new BoundsResolver(), findTargetExcluding(pos), Collections.emptySet(), e);
		command = this.selection.createCommand();

		commitMove(e, pos);

		e.consume();
	}

	/** The bounds of the elements being moved, in world coordinates; empty when none has bounds. */
	private ViewRect selectionRect() {
		BoundsResolver resolver = new BoundsResolver();
		java.awt.geom.Rectangle2D union = null;
		for (ItemProvider provider : selection.getProviders()) {
			Object element = provider.getElement();
			Bounds b = element instanceof DiagramElement ? resolver.getRect((DiagramElement) element) : null;
			if (b != null) {
				java.awt.geom.Rectangle2D r = new java.awt.geom.Rectangle2D.Double(b.getX(), b.getY(), b.getWidth(), b.getHeight());
				union = union == null ? r : union.createUnion(r);
			}
		}
		return union == null ? new ViewRect(0, 0, 0, 0) : new ViewRect(union.getX(), union.getY(), union.getWidth(), union.getHeight());
	}

	private DragTarget createDragTarget(List<ItemProvider> selection) {

		final BoundsSource boundsSource = new BoundsSource() {

			@Override
			public Bounds getViewBounds() {
				// The visible canvas in world coordinates: its origin is the converted device
				// origin, and its size is the converted far corner minus that origin.
				return DCFactory.BOUNDS.createBounds(
						viewport.toWorldCoordX(0),
						viewport.toWorldCoordY(0),
						viewport.toWorldCoordX(view.getCanvas().getWidth()) - viewport.toWorldCoordX(0),
						viewport.toWorldCoordY(view.getCanvas().getHeight()) - viewport.toWorldCoordY(0));
			}

			@Override
			public Bounds getSelectionBounds() {
				ViewRect r = selectionRect();
				return DCFactory.BOUNDS.createBounds(r.getX(), r.getY(), r.getWidth(), r.getHeight());
			}
		};

		return new DragTarget() {

			@Override
			public List<ItemProvider> getItems() {
				// Returns the list passed to createDragTarget itself, not a copy.
				return selection;
			}

			@Override
			public BoundsSource getBounds() {
				return boundsSource;
			}
		};
	}

	protected boolean isIgnore() {
		return view.isReadOnly();
	}

	protected boolean canCommit() {
		return command != null && command.canExecute();
	}

	protected boolean isDragButton(MouseEvent e) {
		return MouseButtonUtil.isPrimaryButton(Objects.requireNonNull(e, "e"));
	}

	/**
	 * Detaches the preview, resets all drag state and disposes the selection, so the next press
	 * starts from nothing.
	 */
	private void clear() {
		overlay.clear();
		editor.detach(dragTarget);
		overlay.refresh();
		overlay.resetDrag();
		overlay.repaint();
		startLocation = null;
		command = null;
		dragTarget.reset();
		moved = false;
		this.dragHandler = null;
		if (selection != null) {
			this.selection.dispose();
			selection = null;
		}
		originalSelection = null;
	}

	private Vector computeOffset(Point2D2 currentLocation,
			Point2D2 startLocation) {
		Objects.requireNonNull(currentLocation, "currentLocation");
		Objects.requireNonNull(startLocation, "startLocation");
		return NotationFactory.VECTORS.createVector(
				currentLocation.x - startLocation.x,
				currentLocation.y - startLocation.y);
	}

	/**
	 * Example: pressPoint (50,50) and event (60,40) give isMinorX false, isMajorX true, isMinorY
	 * true and isMajorY false. An unchanged coordinate counts as not greater, and pressPoint is
	 * then moved, so each call measures the change since the previous event.
	 */
	protected void updateDirection(MouseEvent e) {
		boolean isMinorX = true;
		boolean isMinorY = true;
		boolean isMajorX = true;
		boolean isMajorY = true;
		if (e.getX() > pressPoint.x) {
			isMinorX = false;
		} else {
			isMajorX = false;
		}
		if (e.getY() > pressPoint.y) {
			isMinorY = false;
		} else {
			isMajorY = false;
		}
		selectAt(e, isMinorX, isMajorX, isMinorY, isMajorY);
		pressPoint.x = e.getX();
		pressPoint.y = e.getY();
	}

	protected List<DiagramItem> findTargetsAt(MouseEvent e) {
		// Only a single primary click updates the selection and hit-tests; any other click returns
		// null.
		if (e.getClickCount() <= 1
				&& MouseButtonUtil.isPrimaryButton(e)) {
			handleSelection(e, false);
			return findItemsAt(e, 260, true);
		}
		return null;
	}

	private DiagramItem findTargetAt(MouseEvent e) {
		List<DiagramItem> targets = findTargetsAt(e);
		if (targets == null || targets.isEmpty()) {
			return null;
		}
		return getTopItem(targets);
	}

	private DiagramItem findTargetExcluding(Point2D2 location) {
		List<DiagramItem> targets = runSuppressed(() -> findItemsAt(location, 1, false));
		// Iterates over an array copy because the list is modified. A hit is dropped when a moved
		// item is the common ancestor of itself and the hit, that is, when the hit is the moved
		// item or lies inside it.
		for (DiagramItem item : targets.toArray(new DiagramItem[targets.size()])) {
			if (selection.stream().anyMatch(m -> m.getItem() == Adapters2
					.getCommonAncestor((DiagramItem) m.getItem(), item))) {
				targets.remove(item);
			}
		}
		if (targets.isEmpty()) {
			return null;
		}
		return getTopItem(targets);
	}

}
