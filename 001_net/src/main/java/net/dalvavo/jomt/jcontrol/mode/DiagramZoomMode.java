/*
 * Mouse and key handlers that pan and zoom a diagram view. A pan-button press records the screen
 * position, the current scale and the screen y in shared fields. Each drag then either scrolls by
 * the screen delta divided by the scale, or sets an exponential zoom measured from those start
 * values. Wheel events either scroll animated or fire one zoom command per scroll unit. The cursor
 * shows the operation (hand or zoom) and is reset when the button or the Ctrl key is released.
 */
package net.dalvavo.jomt.jcontrol.mode;

import common.CursorSpec;
import app.menu.handlers.Messages;
import app.menu.handlers.MouseButtonUtil;
import app.menu.handlers.ViewComponentHolder;
import app.menu.handlers.ViewTransform;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javax.swing.ImageIcon;

import net.dalvavo.golf.control.CommandEvent;
import net.dalvavo.golf.geom2D.Offset;
import net.dalvavo.jomt.jcontrol.ZoomInViewCommand;
import net.dalvavo.jomt.jcontrol.ZoomOutViewCommand;
import net.dalvavo.jomt.jcontrol.ZoomViewCommand;
import net.dalvavo.jomt.jview.DiagramView;
import net.dalvavo.jomt.jview.ToolbarIcons;

/**
 * A drag with the pan button, or the wheel, pans the view. Ctrl with it, or the wheel with the zoom
 * modifier, zooms it.
 */
public class DiagramZoomMode extends DiagramMode {
	private int dragStartY = 400;
	/**
	 * Scale captured when a drag starts. zoomView multiplies it by a power of two.
	 */
	private double startZoom = 1.0;

	/**
	 * Null means no drag is in progress. While a drag runs, it points at dragPoint, so the same
	 * Point object is updated in place instead of being reallocated.
	 */
	private Point dragOrigin = null;
	/**
	 * Reused for every pan to hold the scroll offset in diagram units.
	 */
	private Offset scrollDelta = new Offset();
	private Point dragPoint = new Point();

	public void mousePressed(MouseEvent e) {
		if (MouseButtonUtil.isPanButton(e)) {
			startDrag(e);
		}
		// Selection handling runs on every press, whichever button is used.
		handleSelection(e, true);
	}

	private void startDrag(MouseEvent e) {
		dragOrigin = dragPoint;
		// on the screen: the canvas moves within its window as the view pans, the screen stays
		dragOrigin.setLocation(e.getXOnScreen(), e.getYOnScreen());
		startZoom = view.getTransform().getScale();
		dragStartY = e.getYOnScreen();
	}

	public void mouseReleased(MouseEvent e) {
		if (MouseButtonUtil.isPanButton(e)) {
			if (isZoomCursorActive(view)) {
				resetCursor();
			}
			// Clearing the origin makes the next drag call startDrag again, even if no press was
			// seen first.
			dragOrigin = null;
		} else {
			if (isZoomCursorActive(view)) {
				resetCursor();
			}
		}
	}

	public void mouseWheelMoved(MouseWheelEvent e) {
		Point p = e.getPoint();
		int sx = p.x;
		int sy = p.y;
		// Events with almost no rotation are ignored. An event can still pass here with
		// getWheelRotation 0, and then d is 0 and panView returns without scrolling.
		if (Math.abs(e.getPreciseWheelRotation()) <= 0.001) {
			return;
		}
		if (!MouseButtonUtil.isZoomModifier(e)) {
			// For example, a scroll amount of 3 and a rotation of 1 give d = 60 pixels. At scale
			// 1.5, panView then scrolls 60 / 1.5 = 40 diagram units vertically, or horizontally
			// when Shift is held.
			int d = e.getScrollAmount() * e.getWheelRotation() * 20;
			if (!e.isShiftDown()) {
				int ty = p.y - d;
				panView(view.getTransform(), sx, ty, p.x, p.y, true);
			} else {
				int tx = p.x - d;
				panView(view.getTransform(), tx, sy, p.x, p.y, true);
			}
			canvas.invokeLater(() -> {
					canvas.clear();
					canvas.redraw();
			});
		} else {
			zoomByWheel(e);
		}
	}

	private void zoomByWheel(MouseWheelEvent e) {
		showZoomCursor();
		ZoomViewCommand command = null;
		// Normally a positive rotation zooms out and a negative one zooms in. The
		// "zoom_operation_as_ie" preference swaps the two.
		if (e.getWheelRotation() > 0) {
			if (isIeZoomOperation()) {
				command = new ZoomInViewCommand();
			} else {
				command = new ZoomOutViewCommand();
			}
		} else {
			if (isIeZoomOperation()) {
				command = new ZoomOutViewCommand();
			} else {
				command = new ZoomInViewCommand();
			}
		}
		command.setZoomCenter(e.getPoint());
		// The same command object is fired once per unit. For example, a scroll amount of 3 and a
		// rotation of -1 fire it 3 times. A size of 0 fires nothing, but the zoom cursor has
		// already been shown.
		int size = Math.abs(e.getScrollAmount() * e.getWheelRotation());
		for (int i = 0; i < size; i++) {
			fireCommand(new CommandEvent(view.getViewComponent(), 0, null, command, 0));
		}
	}

	private boolean isIeZoomOperation() {
		return Messages.instance.getBoolean("basic.editor.zoom_operation_as_ie");
	}

	public void mouseDragged(MouseEvent e) {
		if (!MouseButtonUtil.isPanButton(e)) {
			return;
		}
		int x = e.getXOnScreen();
		int y = e.getYOnScreen();
		if (dragOrigin == null) {
			startDrag(e);
		}
		// A plain drag pans and moves the zoom baseline to the current point and scale. Because of
		// this, a later Ctrl-drag in the same gesture zooms from where the pan stopped.
		if (!e.isControlDown()) {
			showHandCursor();
			panView(view.getTransform(), x, y, dragOrigin.x, dragOrigin.y, false);
			startZoom = view.getTransform().getScale();
			dragStartY = y;
		} else {
			zoomView(view.getTransform(), x, y, dragOrigin.x, dragOrigin.y);
		}
		canvas.invokeLater(() -> {
			canvas.clear();
			canvas.redraw();
		});
		// Moving the origin to the current point after each event makes every pan step relative to
		// the previous event, not to the press.
		dragOrigin.setLocation(x, y);
		e.consume();
	}

	protected void panView(ViewTransform transform, int beforeX, int beforeY, int afterX, int afterY, boolean animationNeeded) {
		if (afterX == beforeX && afterY == beforeY) {
			return;
		}
		// The screen delta is divided by the scale. For example, a 10-pixel move at scale 2
		// becomes 5 diagram units.
		scrollDelta.x = (afterX - beforeX) / transform.getScale();
		scrollDelta.y = (afterY - beforeY) / transform.getScale();
		if (animationNeeded) {
			view.scrollByAnimated(scrollDelta);
		} else {
			view.scrollBy(scrollDelta);
		}
	}

	// Dragging up by 200 pixels doubles the zoom factor taken at drag start.
	protected void zoomView(ViewTransform transform, int fromX, int fromY, int toX, int toY) {
		showZoomCursor();
		double range = 200;
		// The sign is flipped so that moving up (smaller screen y) gives a positive exponent. For
		// example, moving down 200 pixels from a start zoom of 1.0 gives 1.0 * 2^-1 = 0.5.
		double diff = -(fromY - dragStartY);
		double zoom = startZoom * Math.pow(2.0, diff / range);
		view.zoom(zoom, true);
		canvas.invokeLater(() -> {
			canvas.clear();
			canvas.redraw();
		});
	}

	public void keyReleased(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_CONTROL){
			if (isZoomCursorActive(view)) {
				resetCursor();
			}
		}
	}

	private boolean isZoomCursorActive(DiagramView view) {
		CursorSpec vc = view.getHost().getCursorSpec();
		int cursorType = vc.getCursor().getType();
		// Any cursor other than wait or default counts as active, so the hand cursor shown while
		// panning is reset as well.
		if (cursorType != Cursor.WAIT_CURSOR && cursorType != Cursor.DEFAULT_CURSOR) {
			return true;
		}
		return false;
	}

	private void showHandCursor() {
		ViewComponentHolder vch = view.getHost();
		vch.setCursorSpec(new CursorSpec(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR)));
	}

	private void showZoomCursor() {
		ViewComponentHolder vch = view.getHost();
		Cursor cursor = null;
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Dimension cursorSize = toolkit.getBestCursorSize(0, 0);

		// A custom zoom icon is used only when the platform's best cursor size is 32 or 64 pixels
		// wide. For any other size, the default cursor is shown.
		if (cursorSize.width == 32) {
			Image image = ToolbarIcons.getIcon("projectview.icon.cursor_zoom_icon_32").getImage();
			cursor = toolkit.createCustomCursor(image, new Point(0, 0), "zoom");
		} else if (cursorSize.width == 64) {
			Image image = ToolbarIcons.getIcon("projectview.icon.cursor_zoom_icon_64").getImage();
			cursor = toolkit.createCustomCursor(image, new Point(0, 0), "zoom");
		}

		if (cursor == null) {
			vch.setCursorSpec(new CursorSpec(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR)));
		} else {
			vch.setCursorSpec(new CursorSpec(cursor));
		}
	}

	private void resetCursor() {
		ViewComponentHolder vch = view.getHost();
		vch.setCursorSpec(new CursorSpec(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR)));
	}
}
