package net.dalvavo.jomt.jview.swing;

import app.ui.property.BasePeer;
import app.ui.property.ComponentWidgetHolder;
import app.ui.property.DefaultViewOptions;
import app.ui.property.Fills;
import app.ui.property.SelectionFrame;
import app.ui.property.ToolMode;

import java.awt.Color;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import net.dalvavo.golf.widget.FillStyle;
import net.dalvavo.golf.widget.ModelWidget;
import net.dalvavo.jomt.jcontrol.ModeController;
import net.dalvavo.jomt.jview.DiagramEditor;
import net.dalvavo.jomt.jview.MapView;
import net.dalvavo.jomt.jview.MapViewPeer;
import net.dalvavo.jomt.jview.NavigatorCanvas;

/**
 * Map view peer. A NavigatorCanvas shows the current diagram, and a SelectionFrame overlay marks
 * the part of the diagram that is visible.
 */
public class NavigatorOverlayPeer extends BasePeer implements MapViewPeer {

	// made again by initialize, when the view is first selected; a mode is reset before that
	private NavigatorCanvas context = new NavigatorCanvas();

	private SelectionFrame overlay = null;

	/**
	 * One listener instance is used throughout, so removePropertyChangeListener removes the same
	 * object that was added.
	 */
	private OverlayUpdater changeListener = new OverlayUpdater();

	@Override
	public void initialize() {
		context = new NavigatorCanvas();

		SwingNavigatorCanvasPeer peer = new SwingNavigatorCanvasPeer(
				context);
		view.setPeer(peer);
		view.attachPeer(peer);
		// the peer is bound to the map's canvas, which refresh brings to a new look and feel
		attach(peer);
	}

	@Override
	public ModelWidget getWidget() {
		ModelWidget widget = new ComponentWidgetHolder(context.getComponent());
		return widget;
	}

	@Override
	public DefaultViewOptions getCanvasWidget() {
		return context.getViewOptions();
	}

	@Override
	public ToolMode getToolMode() {
		return context.getToolMode();
	}

	private MapView getNavigatorOwner() {
		return (MapView) this.view;
	}

	@Override
	public void resetMode() {
		context.clearTools();
		context.clearListeners();

		MapView navigator = getNavigatorOwner();
		// Unhooks and clears the current diagram only if one is shown.
		if (navigator.getCurrentDiagram() != null) {
			navigator.getCurrentDiagram().removePropertyChangeListener(
					changeListener);
			navigator.setCurrentDiagram(null);
		}
	}

	@Override
	public void applyMode() {
		context.apply();
	}

	@Override
	public void showDiagram(DiagramEditor diagram) {
		MapView navigator = getNavigatorOwner();
		if (navigator.getCurrentDiagram() != null) {
			// Detaches the old overlay and stops the old diagram from moving it before switching.
			cancelMode();
			navigator.getCurrentDiagram().removePropertyChangeListener(
					changeListener);
		}

		// diagram must not be null, because it gets a listener added below.
		navigator.setCurrentDiagram(diagram);
		context.setDiagram(diagram);

		navigator.getCurrentDiagram().addPropertyChangeListener(changeListener);

		// Runs after the diagram is set, because updateOverlayBounds reads it. A new overlay is
		// created on every call.
		createOverlay();
		context.getToolMode().getListeners().add(overlay);
		applyMode();
	}

	@Override
	public void cancelMode() {
		// Only removes the overlay from the tool listeners. getMapTool still returns it.
		context.getToolMode().getListeners().remove(overlay);
	}

	@Override
	public SelectionFrame getMapTool() {
		return overlay;
	}

	private void createOverlay() {
		overlay = new SelectionFrame();
		updateOverlayBounds();

		overlay.setLayer(0);
		overlay.setFillStyle(overlayFill);
		overlay.setStrokeStyle(overlayFill);

		overlay.setVisible(true);
	}

	/**
	 * Field initializers run at construction, so this is set before createOverlay can use it.
	 */
	private FillStyle overlayFill = Fills.getInstance().solid(
			new Color(0xA4, 0xFF, 0xFF));

	private void updateOverlayBounds() {
		ComponentWidgetHolder diagramComponent = (ComponentWidgetHolder) getNavigatorOwner()
				.getCurrentDiagram().getWidget();

		DefaultViewOptions viewOptions = getNavigatorOwner().getCurrentDiagram()
				.getCanvasWidget();

		double viewX = viewOptions.getOriginX();
		double viewY = viewOptions.getOriginY();

		// the canvas lies in a scroll pane: the editor shows the part of it in the window
		Rectangle shown = ((JComponent) diagramComponent.getComponent()).getVisibleRect();
		double scrollX = viewOptions.getOffsetX() - shown.x;
		double scrollY = viewOptions.getOffsetY() - shown.y;

		double width = shown.width;
		double height = shown.height;
		double scale = viewOptions.getScale();

		// Converts the view into diagram coordinates, and scale must be nonzero. Example: origin
		// (100, 50), offset (200, 100), scale 2 and an 800x600 part shown at the canvas's top left
		// give bounds (0, 0, 400, 300).
		overlay.setBounds(viewX - scrollX / scale, viewY - scrollY / scale, 
				width / scale, height / scale);
	}

	@Override
	public void remove() {
		// Unhooks the shown diagram, then drops references. Later calls that use context will
		// throw NullPointerException.
		MapView navigator = getNavigatorOwner();
		if (navigator.getCurrentDiagram() != null) {
			navigator.getCurrentDiagram().removePropertyChangeListener(
					changeListener);
		}
		context = null;
		changeListener = null;
	}

	private class OverlayUpdater implements PropertyChangeListener {

		public OverlayUpdater() {

		}

		@Override
		public void propertyChange(PropertyChangeEvent event) {
			// The bounds update runs between suspend and resume for the canvas component.
			ModeController.suspend(context.getComponent());
			updateOverlayBounds();
			ModeController.resume(context.getComponent());
		}
	}

	@Override
	public void refresh() {
		SwingUtilities.updateComponentTreeUI(component);
	}
}
