package net.dalvavo.jomt.jcontrol.mode;

import app.menu.handlers.ViewTransform;
import app.ui.Camera;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import net.dalvavo.jomt.jview.DiagramViewPanel;
import net.dalvavo.jomt.jview.OverlayMapPanel;

/**
 * Mouse control of the overview map shown over the diagram editor. The map panel forwards its
 * mouse events to the canvas, where this mode takes them: a press or drag on the map centres the
 * diagram on the point under the mouse; a drag on the knob or on the inner edges of the panel
 * resizes the map. Events outside the map panel are left to the other modes.
 */
public class OverlayMapMode extends DiagramMode {

	private static final int MIN_SIZE = 40;

	private enum Drag {
		NONE, MOVE, RESIZE_WIDTH, RESIZE_HEIGHT, RESIZE_BOTH
	}

	private Drag drag = Drag.NONE;

	private Point dragStart;

	private Dimension startSize;

	@Override
	public void mousePressed(MouseEvent event) {
		if (event.isConsumed() || !SwingUtilities.isLeftMouseButton(event)) {
			return;
		}
		OverlayMapPanel panel = getMapPanel();
		if (panel == null) {
			return;
		}
		drag = findDrag(panel, event.getPoint());
		if (drag == Drag.NONE) {
			return;
		}
		dragStart = event.getPoint();
		startSize = panel.getOverlayPanel().getSize();
		if (drag == Drag.MOVE) {
			centerOn(panel, event.getPoint());
		}
		event.consume();
	}

	@Override
	public void mouseDragged(MouseEvent event) {
		if (drag == Drag.NONE) {
			return;
		}
		OverlayMapPanel panel = getMapPanel();
		if (panel == null) {
			drag = Drag.NONE;
			return;
		}
		if (drag == Drag.MOVE) {
			centerOn(panel, event.getPoint());
		} else {
			resize(panel, event.getPoint());
		}
		event.consume();
	}

	@Override
	public void mouseReleased(MouseEvent event) {
		if (drag == Drag.NONE) {
			return;
		}
		drag = Drag.NONE;
		dragStart = null;
		startSize = null;
		event.consume();
	}

	@Override
	public void mouseClicked(MouseEvent event) {
		OverlayMapPanel panel = getMapPanel();
		if (panel != null && findDrag(panel, event.getPoint()) != Drag.NONE) {
			event.consume();
		}
	}

	/**
	 * The editor's map panel, or null when there is none or it is hidden or inactive.
	 */
	private OverlayMapPanel getMapPanel() {
		if (editor == null) {
			return null;
		}
		OverlayMapPanel panel = editor.getLayoutAction(false);
		if (panel == null || !panel.isActive() || !panel.getOverlayPanel().isShowing()) {
			return null;
		}
		return panel;
	}

	private Component getCanvasComponent() {
		return editor.getCanvas().getComponent();
	}

	/**
	 * What a press at the point (canvas coordinates) starts: the knob resizes both ways, the map
	 * moves the view, the strips beside and above or below the map resize one way.
	 */
	private Drag findDrag(OverlayMapPanel panel, Point point) {
		Component canvasComponent = getCanvasComponent();
		JComponent overlay = panel.getOverlayPanel();
		Rectangle overlayBounds = SwingUtilities.convertRectangle(overlay.getParent(), overlay.getBounds(),
				canvasComponent);
		if (!overlayBounds.contains(point)) {
			return Drag.NONE;
		}
		if (panel.getKnobBounds(canvasComponent).contains(point)) {
			return Drag.RESIZE_BOTH;
		}
		DiagramViewPanel map = panel.getMapView();
		Rectangle mapBounds = SwingUtilities.convertRectangle(map.getParent(), map.getBounds(), canvasComponent);
		if (mapBounds.contains(point)) {
			return Drag.MOVE;
		}
		if (point.x < mapBounds.x || point.x >= mapBounds.x + mapBounds.width) {
			// The side strips: only the inner one is a resize strip, the outer one holds the
			// hide button column.
			return isInnerSide(panel, point.x < mapBounds.x) ? Drag.RESIZE_WIDTH : Drag.NONE;
		}
		return isInnerEdge(panel, point.y < mapBounds.y) ? Drag.RESIZE_HEIGHT : Drag.NONE;
	}

	private static boolean isRight(OverlayMapPanel panel) {
		String alignment = panel.getAlignment();
		return !OverlayMapPanel.LEFT_TOP.equals(alignment) && !OverlayMapPanel.LEFT_BOTTOM.equals(alignment);
	}

	private static boolean isBottom(OverlayMapPanel panel) {
		String alignment = panel.getAlignment();
		return !OverlayMapPanel.LEFT_TOP.equals(alignment) && !OverlayMapPanel.RIGHT_TOP.equals(alignment);
	}

	/** A map at the right side grows from its left (inner) side, and the other way round. */
	private static boolean isInnerSide(OverlayMapPanel panel, boolean left) {
		return isRight(panel) == left;
	}

	/** A map at the bottom grows from its top (inner) edge, and the other way round. */
	private static boolean isInnerEdge(OverlayMapPanel panel, boolean top) {
		return isBottom(panel) == top;
	}

	/**
	 * Moves the editor's camera so that the diagram point shown under the mouse on the map comes
	 * to the middle of the part of the canvas shown (all of it, or what its scroll pane shows).
	 */
	private void centerOn(OverlayMapPanel panel, Point point) {
		DiagramViewPanel map = panel.getMapView();
		Point mapPoint = SwingUtilities.convertPoint(getCanvasComponent(), point, map);
		ViewTransform mapTransform = map.getViewport();
		double worldX = mapTransform.toWorldCoordX(mapPoint.x);
		double worldY = mapTransform.toWorldCoordY(mapPoint.y);

		Camera camera = editor.getCamera();
		Rectangle shown = ((JComponent) getCanvasComponent()).getVisibleRect();
		double scale = camera.getScale();
		double x = worldX - (shown.getCenterX() - camera.getOffsetX()) / scale;
		double y = worldY - (shown.getCenterY() - camera.getOffsetY()) / scale;
		camera.moveTo(x, y);
		editor.refreshView();
	}

	/**
	 * Resizes the map panel by the distance dragged since the press. Dragging towards the middle
	 * of the canvas makes it larger; it never gets smaller than MIN_SIZE nor larger than the
	 * canvas.
	 */
	private void resize(OverlayMapPanel panel, Point point) {
		int dx = point.x - dragStart.x;
		int dy = point.y - dragStart.y;
		int width = startSize.width;
		int height = startSize.height;
		if (drag == Drag.RESIZE_WIDTH || drag == Drag.RESIZE_BOTH) {
			width += isRight(panel) ? -dx : dx;
		}
		if (drag == Drag.RESIZE_HEIGHT || drag == Drag.RESIZE_BOTH) {
			height += isBottom(panel) ? -dy : dy;
		}
		Component canvasComponent = getCanvasComponent();
		width = Math.max(MIN_SIZE, Math.min(width, canvasComponent.getWidth()));
		height = Math.max(MIN_SIZE, Math.min(height, canvasComponent.getHeight()));

		JComponent overlay = panel.getOverlayPanel();
		overlay.setPreferredSize(new Dimension(width, height));
		overlay.revalidate();
		overlay.repaint();
	}
}
