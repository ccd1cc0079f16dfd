/*
 * Shows, commits and activates the icon buttons that appear over diagram items while the suggest
 * tool is active. mouseMoved asks each IconButton item under the overlay to hover at the pointer
 * and keeps the one it returns in hoverButton. A single-click press records pressLocation, and a
 * later primary drag or release passes it to hoverButton.release. A primary double-click released
 * on the same item as the previous release calls activate on the button found under the pointer.
 * The doubleClicked flag, set in mouseReleased, lets mouseClicked swallow the matching click
 * event, and a listener on the editor root hides the hover button when the root reports a clear.
 */
package net.dalvavo.ui.control.mode;

import app.menu.handlers.ArrowShape;
import app.menu.handlers.CanvasElement;
import common.ClearListener;
import app.menu.handlers.DiagramItem;
import app.menu.handlers.MouseButtonUtil;
import common.TypeFilter;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import net.dalvavo.golf.control.CommandManager;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.jomt.jcontrol.mode.DiagramMode;
import net.dalvavo.jomt.jutil.ClickState;
import net.dalvavo.jomt.jutil.DiagramClickHelper;
import net.dalvavo.jomt.jview.CloneableIconButton;
import net.dalvavo.jomt.jview.DiagramView;
import common.IconButton;
import net.dalvavo.dd.di.Edge;

import org.eclipse.core.runtime.Adapters;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IconButtonMode extends DiagramMode {

	private static final Logger logger = LoggerFactory.getLogger(IconButtonMode.class);

	private Point2D2 pressLocation;
	private boolean dragged = false;
	/**
	 * Button currently shown under the pointer; set by mouseMoved and hidden and nulled by
	 * clearHoverButton.
	 */
	private IconButton hoverButton;
	/**
	 * Top item under the previous release; a double-click is acted on only if its release hits the
	 * same item, or if both releases hit nothing.
	 */
	private DiagramItem lastSelected;
	/**
	 * Placeholder stored as lastSelected once a click is handled, so the next release is compared
	 * with it rather than with the item just clicked.
	 */
	private DiagramItem defaultTarget = new DiagramItem();
	/**
	 * Set by mouseReleased when a double-click activated a button, then read and reset by
	 * mouseClicked.
	 */
	private boolean doubleClicked = false;
	private ClearListener clearListener = (source) -> clearHoverButton();

	@Override
	public void attachDiagramView(DiagramView newView) {
		// The listener is removed only when a different view is attached to an existing editor
		// root, and it is re-added after the super call on whatever root editor holds at that
		// point.
		if (editor != null && editor.getRoot() != null && !newView.equals(view)) {
			editor.getRoot().removeListener(clearListener);
		}
		super.attachDiagramView(newView);
		editor.getRoot().addListener(clearListener);
	}

	@Override
	public void mousePressed(MouseEvent e) {
		dragged = false;

		if (CommandManager.locked) {
			return;
		}

		int x = (int) viewport.toWorldCoordX(e.getX());
		int y = (int) viewport.toWorldCoordY(e.getY());

		Rectangle r = new Rectangle(x, y, 1, 1);
		// If the 1x1 world-space pick hits an ArrowShape whose model is an Edge, the press returns
		// before recording pressLocation, so a later drag or release commits nothing.
		List<DiagramItem> items = overlay.pick(r, 1, true);
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i) instanceof ArrowShape) {
					ArrowShape shape = (ArrowShape) items.get(i);
					if (shape.getModel() instanceof Edge) {
						return;
					}
				}
			}
		}

		// Only the first press of a click sequence records a press point; later presses are
		// consumed and leave pressLocation as it was.
		if (e.getClickCount() == 1) {
			recordPressPoint(e);
			return;
		} else if (e.getClickCount() > 1) {
			e.consume();
		}

		if (e.getModifiers() != MouseEvent.BUTTON1_MASK) {
			return;
		}

	}

	@Override
	public void mouseReleased(MouseEvent e) {
		// Hit-tests the release point with hit-test notifications suppressed and keeps only the
		// topmost item.
		DiagramItem target = getTopItem(runSuppressed(() -> findItemsAt(e, -1073741825, false)));

		boolean handled = false;
		if (MouseButtonUtil.isPrimaryButton(e)) {
			if (e.getClickCount() == 2) {
				// Example: the first release lands on item A, so lastSelected is A; the second
				// release with click count 2 also lands on A, so activateButton runs.
				if (target == null && lastSelected == null || target != null && target.equals(lastSelected)) {
					handled = activateButton(e);
					doubleClicked = handled;
				}
			} else {
				// Click counts of 1 and of 3 or more take the commit path; this only commits when
				// a single-click press recorded pressLocation.
				handled = commitSuggestion(e);
			}
			if (handled) {
				target = defaultTarget;
			}
		}
		// Updated for every button, so a secondary click also changes what the next double-click
		// must match.
		lastSelected = target;

		// Per-gesture state is reset so the next press starts fresh.
		pressLocation = null;
		dragged = false;
		ClickState.select(null);
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		// A primary drag commits the suggestion at once; nulling pressLocation then makes the
		// release's commitSuggestion return false.
		dragged = true;
		if (MouseButtonUtil.isPrimaryButton(e)) {
			commitSuggestion(e);
		}
		pressLocation = null;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// Only even click counts are swallowed, and only after a handled double-click; a count of
		// 3 falls through.
		if (e.getClickCount() >= 2 && e.getClickCount() % 2 == 0 && doubleClicked) {
			doubleClicked = false;
			lastSelected = null;
			e.consume();
			return;
		}

	}

	/**
	 * Does nothing when no button is shown; otherwise the overlay clear and refresh are deferred
	 * through runLater.
	 */
	private void clearHoverButton() {
		if (hoverButton != null) {
			hoverButton.hide();
			hoverButton = null;
			overlay.runLater(() -> {
				overlay.clear();
				overlay.refresh();
			});
		}
	}

	/**
	 * Records a press location for a potential Suggest commit.
	 */
	private void recordPressPoint(MouseEvent e) {
		// Stored in world coordinates. The button is hidden but the reference is kept so that
		// release can still commit it.
		pressLocation = new Point2D2(viewport.toWorldCoordX(e.getX()), viewport.toWorldCoordY(e.getY()));
		if (hoverButton != null) {
			hoverButton.hide();
		}
	}

	/**
	 * Commits any active Suggest hover.
	 */
	private boolean commitSuggestion(MouseEvent e) {
		// With no recorded press (a multi-click press, or one already used by a drag) there is
		// nothing to commit.
		if (pressLocation == null) {
			return false;
		}

		boolean committed = false;
		if (hoverButton != null) {
			// The event ID tells release whether it came from a drag or a button release.
			committed = hoverButton.release(view, pressLocation, e.getID());
			if (committed && hoverButton.shouldDispatchClick()) {

				DiagramClickHelper.dispatchLineClick(e, hoverButton);
			}

			// The event is also consumed when the clicked element's model is the hover button
			// itself, even if nothing was committed.
			CanvasElement target = ClickState.getClickedElement();
			if (target != null && target.getModel() == hoverButton) {
				e.consume();
			}

			if (hoverButton != null) {
				clearHoverButton();
			}
		}

		if (committed) {
			e.consume();
		}

		// Runs on every attempt, so a hover button never survives a commit, whether it succeeded
		// or not.
		clearHoverButton();
		return committed;
	}

	private boolean activateButton(MouseEvent e) {
		// dragged is reset on press and release, so it is true here only if a drag happened during
		// this click.
		if (dragged) {
			return false;
		}
		IconButton button = findButtonAt(e);
		if (button != null) {
			Point2D2 pressLocation = new Point2D2(viewport.toWorldCoordX(e.getX()), viewport.toWorldCoordY(e.getY()));
			boolean activated = button.activate(view, pressLocation, e.getID());
			if (activated) {
				e.consume();
			}
			return activated;
		}
		return false;
	}

	private IconButton findButtonAt(MouseEvent e) {
		// An empty pick falls back to the editor root adapted to IconButton; otherwise the top
		// item's model is adapted, and either may yield null.
		List<DiagramItem> items = runSuppressed(() -> findItemsAt(e, -1073741825, false));
		if (items.isEmpty()) {
			return Adapters.adapt(editor.getRoot(), IconButton.class);
		} else {
			DiagramItem target = getTopItem(items);
			if (target != null) {
				return Adapters.adapt(target.getModel(), IconButton.class);
			}
		}
		return null;
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		logger.trace("mouseMoved({}) - start", e);

		// Hover buttons are recomputed only when suggest applies and no drag, lock or active mode
		// blocks them.
		if (isSuggestAvailable2(e) && isAllowShowHidenIconButton()) {
			Point2D2 point = new Point2D2(viewport.toWorldCoordX(e.getX()), viewport.toWorldCoordY(e.getY()));
			// Items are sorted by ascending depth, and the loop below overwrites hoverButton, so
			// the last IconButton in that order decides the result.
			List<DiagramItem> targets = DiagramClickHelper.selectableTargets(overlay.getAllItems()).stream()
					.sorted(Comparator.comparing(DiagramItem::getDepth, Comparator.naturalOrder()))
					.collect(Collectors.toList());

			// If the pointer is still inside the shown button, the overlay is repainted and the
			// button is kept.
			if (hoverButton != null && hoverButton.containsPoint(point)) {
				overlay.clear();
				overlay.refresh();
				overlay.repaint();
				return;
			}

			// Only a CloneableIconButton is snapshotted; for other types previousButton stays
			// null, so any non-null result triggers a refresh.
			Object previousButton = null;
			if (hoverButton instanceof CloneableIconButton) {
				previousButton = ((CloneableIconButton) hoverButton).clone();
			}

			for (IconButton target : TypeFilter.ofType(targets, IconButton.class)) {
				// Each candidate receives the button chosen so far and may return it, another
				// button or null.
				IconButton selected = target.hoverAt(point, hoverButton);

				if (hoverButton != null && selected != hoverButton) {
					hoverButton.hide();
				}

				hoverButton = selected;
			}

			// A deferred refresh happens only when the chosen button differs from the snapshot.
			if (Objects.equals(hoverButton, previousButton) == false) {
				overlay.runLater(() -> {
					overlay.clear();
					overlay.refresh();
				});
			}
		}

		logger.trace("mouseMoved({}) - end", e);
	}

	/**
	 * Returns the exclusive-or of Shift and the view's suggest setting, so Shift inverts it:
	 * suggest on without Shift gives true, and suggest off with Shift also gives true.
	 */
	private boolean isSuggestAvailable2(MouseEvent e) {
		logger.trace("isSuggestAvailable({}) - start", e);

		/* check available suggest tool */
		if ((e.isShiftDown() == true) && (view.isSuggestOn() == true)) {
			logger.trace("isSuggestAvailable() - end - return value={}", Boolean.valueOf(false));
			return false;
		}
		if ((e.isShiftDown() == false) && (view.isSuggestOn() == false)) {
			logger.trace("isSuggestAvailable() - end - return value={}", Boolean.valueOf(false));
			return false;
		}
		logger.trace("isSuggestAvailable() - end - return value={}", Boolean.valueOf(true));
		return true;
	}

	/**
	 * Hover buttons are refused while a drag source exists, the click target is locked, other
	 * modes are active, or the mode lock is set.
	 */
	private boolean isAllowShowHidenIconButton() {
		logger.trace("isAllowShowHidenIconButton() - start");

		if (view.getDragSource() != null) {
			logger.trace("isAllowShowHidenIconButton() - end - return value={}", Boolean.valueOf(false));
			return false;
		}

		if (ClickState.isTargetLocked()) {
			logger.trace("isAllowShowHidenIconButton() - end - return value={}", Boolean.valueOf(false));
			return false;
		}

		if (DiagramClickHelper.hasActiveModes(view)) {
			logger.trace("isAllowShowHidenIconButton() - end - return value={}", Boolean.valueOf(false));
			return false;
		}

		if (DiagramClickHelper.getModeLocked()) {
			logger.trace("isAllowShowHidenIconButton() - end - return value={}", Boolean.valueOf(false));
			return false;
		}

		logger.trace("isAllowShowHidenIconButton() - end - return value={}", Boolean.valueOf(true));
		return true;
	}
}
