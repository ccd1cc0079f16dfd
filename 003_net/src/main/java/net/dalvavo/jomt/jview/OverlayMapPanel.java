/*
 * Shows a small map of a diagram editor's canvas as an overlay, with a filled viewport figure
 * marking the part of the canvas currently shown. Hide and show buttons swap between the overlay
 * panel and a one-button toolbar, attach or detach the map from the editor, and store the choice
 * in preferences. The corner alignment is read from preferences and the overlay is laid out again
 * when that preference changes. Mouse input on the map and its grips is forwarded to the editor's
 * canvas. Component listeners cut the visible overlay out of the canvas clip when the canvas is a
 * ModelSource. dispose removes the listeners the constructor adds.
 */
package net.dalvavo.jomt.jview;

import app.ui.Application;
import app.ui.Camera;
import app.ui.Colors;
import app.menu.handlers.DiagramCanvas;
import app.ui.Dpi;
import app.ui.ModelSource;
import app.ui.OverlayController;
import app.ui.UiMessages;
import app.ui.ViewportFigure;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Area;
import java.beans.PropertyChangeListener;
import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

import net.dalvavo.golf.widget.WidgetColor;
import net.dalvavo.jomt.jcontrol.mode.WidgetUpdater;

import org.eclipse.emf.common.util.URI;

/**
 * This like struct combines all knowledge and controls related to the overlay
 * map into one place.
 * 
 */
public class OverlayMapPanel {

	/**
	 * Layout switches treat any other value as RIGHT_BOTTOM through their default labels.
	 */
	public static final String 
			LEFT_TOP = "left_top",
			RIGHT_TOP = "right_top",
			LEFT_BOTTOM = "left_bottom",
			RIGHT_BOTTOM = "right_bottom";

	// ================================================================
	// Hierarchy of Components

    // showToolBar → showButton

	protected String
			alignment;
	/**
	 * Set non-null by the constructor and cleared by dispose; activate and deactivate skip all
	 * editor work while it is null.
	 */
	protected DiagramEditor
			diagramEditor;
	protected JToolBar
		showToolBar;
	protected JButton
		showButton;
	protected JPanel
		overlayPanel,
			knobPanel;
	protected JComponent
				leftSpacer;
	protected DiagramViewPanel
			mapView;
	protected JComponent
				rightSpacer;
	protected JPanel
			buttonPanel;
	protected JLabel
			knob;
	protected ViewportFigure
			viewportFigure;
	/**
	 * Tracks whether the map is attached to the editor, so setActive can ignore calls that would
	 * not change it.
	 */
	protected boolean
			active;

	// ================================================================
	// Constants and system resources.

	protected WidgetColor
			knobColor;

	// ================================================================
	// Listeners and helpers

	protected PropertyChangeListener
			diagramChangeListener,
			alignmentListener;
	protected OverlayMouseForwarder
			mouseForwarder;
	protected OverlayClipListener
			visibilityListener;

	public OverlayMapPanel(DiagramEditor diagramEditor) {

		// One colour serves as both the fill and the outline of the viewport figure.
		knobColor = Colors.getInstance().createColor(new Color(0xa4ffff));
		// Registered on the editor only while active: it refreshes the map canvas, recomputes the
		// viewport bounds, then updates and repaints.
		diagramChangeListener = event -> {
			WidgetUpdater.updateView(mapView.getCanvas());
			updateViewport();
			WidgetUpdater.updateViewAndRepaint(mapView.getCanvas());
		};
		mouseForwarder = new OverlayMouseForwarder();
        // Reacts only to the alignment key. A null new value becomes the text "null", which the
        // layout switches treat as RIGHT_BOTTOM.
        alignmentListener = event -> {
        	if (Objects.equals(
					event.getPropertyName(), "diagram.editor.overlay_map.alignment.selected")) {
        		setAlignment2(Objects.toString(event.getNewValue()));
			}
		};
        visibilityListener = new OverlayClipListener();

        // Initializing fields
		this.diagramEditor = Objects.requireNonNull(diagramEditor, "diagramEditor");

		// A missing preference gives RIGHT_BOTTOM, so alignment is never null when the layout
		// switches run on it.
		alignment = Objects.toString(
				Application.preferences.get("diagram.editor.overlay_map.alignment.selected"),
				RIGHT_BOTTOM);

		// Order matters: the hide controls create the overlay panel, map view, knob and spacers,
		// and the show controls create showButton, and layoutComponents needs all of them.
		initHideControls();
		initShowControls();
		layoutComponents();

		// Must come before setActive, because activate attaches viewportFigure to the map.
		initViewport();

		// register listeners
		overlayPanel.putClientProperty(OverlayMapPanel.class, alignment);

		// The same forwarder goes on the map, the left spacer, the knob panel and the knob, so
		// presses, drags and wheel turns there reach the editor canvas; dispose removes it from
		// these same four.
		mapView.addMouseListener(mouseForwarder);
		mapView.addMouseWheelListener(mouseForwarder);
		mapView.addMouseMotionListener(mouseForwarder);

		leftSpacer.addMouseListener(mouseForwarder);
		leftSpacer.addMouseWheelListener(mouseForwarder);
		leftSpacer.addMouseMotionListener(mouseForwarder);

		knobPanel.addMouseListener(mouseForwarder);
		knobPanel.addMouseWheelListener(mouseForwarder);
		knobPanel.addMouseMotionListener(mouseForwarder);

		knob.addMouseListener(mouseForwarder);
		knob.addMouseWheelListener(mouseForwarder);
		knob.addMouseMotionListener(mouseForwarder);

		// Listening on both the overlay and the show toolbar lets the clip follow whichever one is
		// visible.
		overlayPanel.addComponentListener(visibilityListener);
		showToolBar.addComponentListener(visibilityListener);

		// activate
		Boolean showPref = Boolean.valueOf(
				Application.preferences.get(
						"diagram.editor.overlay_map.show"));
		// Activation runs first, and then exactly one of the overlay and the show toolbar is made
		// visible.
		setActive(showPref);
		overlayPanel.setVisible(showPref);
		showToolBar.setVisible(!showPref);
		Application.preferences.addPropertyChangeListener(alignmentListener);
	}

	/**
	 * Creates the components but adds none of them to overlayPanel; layoutComponents places them.
	 */
	protected void initHideControls() {

		JButton hideButton = new JButton();
		hideButton.setToolTipText(UiMessages.overlay_map_hide_tooltip);
		Icon hideIcon = Dpi.icons.loadIcon(
                URI.createURI("platform:/plugin/net.dalvavo.ui/net/dalvavo/ui/images/hidemap.png"));
		hideButton.setIcon(hideIcon);
		hideButton.setPreferredSize(new Dimension(
				hideIcon.getIconWidth(), hideIcon.getIconHeight()));
		hideButton.setFocusable(false);
		hideButton.setBorderPainted(false);
		hideButton.setBorder(BorderFactory.createEmptyBorder());
		hideButton.setMargin(new Insets(0, 0, 0, 0));
		// Detaches first, swaps visibility, then stores false so the next editor starts hidden.
		hideButton.addActionListener(e -> {
            setActive(false);
            overlayPanel.setVisible(false);
            showToolBar.setVisible(true);
            Application.preferences.put("diagram.editor.overlay_map.show", false);
        });

		JToolBar buttonHeader = new JToolBar();
		buttonHeader.setAutoscrolls(false);
		buttonHeader.setFloatable(false);
		buttonHeader.add(hideButton);

		buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		buttonPanel.add(buttonHeader);
		buttonPanel.setOpaque(false);

		// Grip size scales with DPI, e.g. factor 1.5 gives ceil(9.0) = 9 pixels for both the knob
		// and the left spacer.
		int l = (int) Math.ceil(6 * Dpi.getScaleFactor());
		knob = new JLabel();
		knob.setName("knob");
		knob.setPreferredSize(new Dimension(l, l));
		knob.setOpaque(false);

		knobPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		knobPanel.add(knob);
		knobPanel.setOpaque(false);

		leftSpacer = new JLabel();
		leftSpacer.setPreferredSize(new Dimension(l, 1));
		leftSpacer.setOpaque(false);

		rightSpacer = new JLabel();
		// Matches the hide icon's width so the map is framed evenly on both sides.
		rightSpacer.setPreferredSize(new Dimension(hideIcon.getIconWidth(), 1));

		mapView = new DiagramViewPanel();
		mapView.setBorder(BorderFactory.createLineBorder(Color.BLACK));

		overlayPanel = new JPanel(new BorderLayout());
		overlayPanel.setOpaque(false);

	}

	protected void initShowControls() {

		// SHOW BUTTON
		showButton = new JButton();
		showButton.setToolTipText(UiMessages.overlay_map_show_tooltip);

		Icon showIcon = Dpi.icons.loadIcon(
                URI.createURI("platform:/plugin/net.dalvavo.ui/net/dalvavo/ui/images/showmap.png"));
		showButton.setIcon(showIcon);
		showButton.setFocusable(false);
		showButton.setBorderPainted(false);
		showButton.setMargin(new Insets(0, 0, 0, 0));
		// Shows the overlay before attaching, the reverse of the hide action, and stores true.
		showButton.addActionListener(e -> {
            showToolBar.setVisible(false);
            overlayPanel.setVisible(true);
            setActive(true);
            Application.preferences.put("diagram.editor.overlay_map.show", true);
        });

		// HEADER BAR

		showToolBar = new JToolBar();
		showToolBar.setAutoscrolls(false);
		showToolBar.setFloatable(false);
		showToolBar.setBorder(BorderFactory.createEmptyBorder());
		showToolBar.add(showButton);
	}

	/**
	 * Clearing first lets each call, including the one after an alignment change, place every
	 * component afresh.
	 */
	protected void layoutComponents() {
		overlayPanel.removeAll();

		// Horizontal placement: for right alignments the left spacer is the west grip with a
		// west-resize cursor, and left alignments mirror it to the east.
		switch (alignment) {
		default:
		case RIGHT_BOTTOM:
			((FlowLayout)knobPanel.getLayout()).setAlignment(FlowLayout.LEFT);
			((FlowLayout)buttonPanel.getLayout()).setAlignment(FlowLayout.RIGHT);

			overlayPanel.add(leftSpacer, BorderLayout.WEST);
			overlayPanel.add(rightSpacer, BorderLayout.EAST);

			leftSpacer.setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
			break;
		case RIGHT_TOP:
			((FlowLayout)knobPanel.getLayout()).setAlignment(FlowLayout.LEFT);
			((FlowLayout)buttonPanel.getLayout()).setAlignment(FlowLayout.RIGHT);

			overlayPanel.add(leftSpacer, BorderLayout.WEST);
			overlayPanel.add(rightSpacer, BorderLayout.EAST);

			leftSpacer.setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
			break;
		case LEFT_BOTTOM:
			((FlowLayout)knobPanel.getLayout()).setAlignment(FlowLayout.RIGHT);
			((FlowLayout)buttonPanel.getLayout()).setAlignment(FlowLayout.LEFT);

			overlayPanel.add(leftSpacer, BorderLayout.EAST);
			overlayPanel.add(rightSpacer, BorderLayout.WEST);

			leftSpacer.setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
			break;
		case LEFT_TOP:
			((FlowLayout)knobPanel.getLayout()).setAlignment(FlowLayout.RIGHT);
			((FlowLayout)buttonPanel.getLayout()).setAlignment(FlowLayout.LEFT);

			overlayPanel.add(leftSpacer, BorderLayout.EAST);
			overlayPanel.add(rightSpacer, BorderLayout.WEST);

			leftSpacer.setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
			break;
		}

		// Vertical placement: bottom alignments put the knob row on top and the hide button below,
		// and top alignments reverse this.
		switch (alignment) {
		default:
		case RIGHT_BOTTOM:
		case LEFT_BOTTOM:
			overlayPanel.add(knobPanel, BorderLayout.NORTH);
			overlayPanel.add(buttonPanel, BorderLayout.SOUTH);

			knobPanel.setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
			break;
		case RIGHT_TOP:
		case LEFT_TOP:
			overlayPanel.add(knobPanel, BorderLayout.SOUTH);
			overlayPanel.add(buttonPanel, BorderLayout.NORTH);

			knobPanel.setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
			break;
		}

		overlayPanel.add(mapView, BorderLayout.CENTER);

		// Use scale so that it is reasonable size on high DPI.
		int l = (int) Math.ceil(4 * Dpi.getScaleFactor());

		Border border;
		// Pads the two sides named by the corner word's opposites, e.g. top and left for
		// RIGHT_BOTTOM, and gives the knob the matching diagonal cursor.
		switch (alignment) {
		default:
		case RIGHT_BOTTOM:
			border = BorderFactory.createEmptyBorder(l, l, 0, 0);
			knob.setCursor(Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR));
			break;
		case LEFT_BOTTOM:
			border = BorderFactory.createEmptyBorder(l, 0, 0, l);
			knob.setCursor(Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR));
			break;
		case RIGHT_TOP:
			border = BorderFactory.createEmptyBorder(0, l, l, 0);
			knob.setCursor(Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR));
			break;
		case LEFT_TOP:
			border = BorderFactory.createEmptyBorder(0, 0, l, l);
			knob.setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
			break;
		}

		// The show button grows by the border's insets, so a 16x16 icon with padding 4 on two
		// sides becomes 20x20, and the toolbar is then resized to fit it.
		Icon showIcon = showButton.getIcon();
		Insets insets = border.getBorderInsets(showButton);

		showButton.setBorder(border);
		showButton.setPreferredSize(new Dimension(
			showIcon.getIconWidth() + insets.left + insets.right,
			showIcon.getIconHeight() + insets.top + insets.bottom
		));

		showToolBar.setPreferredSize(
			showToolBar.getLayout().preferredLayoutSize(showToolBar)
		);
	}

	/**
	 * Null falls back to RIGHT_BOTTOM. The layout is only rebuilt when the value actually changes,
	 * and revalidate is needed because components changed places.
	 */
	public void setAlignment2(String alignment) {
		String before = this.alignment;
		this.alignment = Objects.toString(alignment, RIGHT_BOTTOM);
		if (!Objects.equals(this.alignment, before)) {
			layoutComponents();
			overlayPanel.revalidate();
			overlayPanel.putClientProperty(OverlayMapPanel.class, this.alignment);
		}
	}

	public String getAlignment() {
		return alignment;
	}


	public JComponent getShowToolBar() {
		return showToolBar;
	}

	/**
	 * main overlay panel.
	 */
	public JComponent getOverlayPanel() {
		return overlayPanel;
	}

	public DiagramViewPanel getMapView() {
		return mapView;
	}

	/**
	 * Converts the knob's location from its parent's coordinates into targetParent's; the size is
	 * unchanged.
	 */
	public Rectangle getKnobBounds(Component targetParent) {
		Point relativeLocation =
		SwingUtilities.convertPoint(
			knob.getParent(),
			knob.getLocation(),
			targetParent
		);

		return new Rectangle(
			relativeLocation, knob.getSize()
		);
	}


	/**
	 * Listeners are removed and the overlay is deactivated before diagramEditor is cleared,
	 * because deactivate only detaches while the editor is still set.
	 */
	public void dispose() {

		overlayPanel.removeComponentListener(visibilityListener);
		showToolBar.removeComponentListener(visibilityListener);

        Application.preferences.removePropertyChangeListener(alignmentListener);

		mapView.removeMouseListener(mouseForwarder);
		mapView.removeMouseWheelListener(mouseForwarder);
		mapView.removeMouseMotionListener(mouseForwarder);

		leftSpacer.removeMouseListener(mouseForwarder);
		leftSpacer.removeMouseWheelListener(mouseForwarder);
		leftSpacer.removeMouseMotionListener(mouseForwarder);

		knobPanel.removeMouseListener(mouseForwarder);
		knobPanel.removeMouseWheelListener(mouseForwarder);
		knobPanel.removeMouseMotionListener(mouseForwarder);

		knob.removeMouseListener(mouseForwarder);
		knob.removeMouseWheelListener(mouseForwarder);
		knob.removeMouseMotionListener(mouseForwarder);

		overlayPanel.removeAll();
		showToolBar.removeAll();
		deactivate();
		diagramEditor = null;
	}


	// ====================================================================
	// Overlay Map Life-cycle.

	public void setActive(final boolean active) {
		// Repeated calls with the same value do nothing, so listeners are never registered twice
		// this way; at construction active is false, so setActive(false) is a no-op.
		if (this.active != active) {
			if (active) {
				activate();
			} else {
				deactivate();
			}
		}
	}

	public boolean isActive() {
		return active;
	}


	/**
	 * Detaching the figure and removing the listener before adding them back keeps a single
	 * registration of each. active becomes true even when there is no editor.
	 */
	protected void activate() {
		if (diagramEditor != null) {
			OverlayController
					overlayController = mapView.getOverlayController();
			overlayController.getRenderContext().detach(viewportFigure);

			diagramEditor.removePropertyChangeListener(diagramChangeListener);
			mapView.setDiagramEditor(diagramEditor);
			diagramEditor.addPropertyChangeListener(diagramChangeListener);

			// Bounds are computed before attaching, so the figure is first drawn in place.
			updateViewport();

			overlayController.getRenderContext().attach(viewportFigure);
			mapView.refreshView();
		}
		active = true;
	}

	protected void deactivate() {
		if (diagramEditor != null) {
			mapView.removeOverlayController();
			mapView.clearDiagramEditor();
			diagramEditor.removePropertyChangeListener(diagramChangeListener);
		}
		active = false;
	}

	/**
	 * @return Visible overlay component.
	 */
	protected JComponent getVisibleOverlay() {
		// The overlay panel takes precedence; null means both are hidden and no clip is cut.
		if (overlayPanel.isVisible()) {
			return overlayPanel;
		} else if (showToolBar.isVisible()) {
			return showToolBar;
		} else {
			return null;
		}
	}


	protected void initViewport() {
		viewportFigure = new ViewportFigure();
		viewportFigure.setLineWidth(0);
		viewportFigure.setFillColor(knobColor);
		viewportFigure.setLineColor(knobColor);
		viewportFigure.setFilled(true);
	}

	protected void updateViewport() {
		// Only reached while diagramEditor is set, from activate or from the listener that
		// activate registers.
		DiagramCanvas diagramCanvas = (DiagramCanvas) diagramEditor.getCanvas();
		Camera camera = diagramEditor.getCamera();

		double cameraX = camera.getX();
		double cameraY = camera.getY();
		double cameraOffsetX = camera.getOffsetX();
		double cameraOffsetY = camera.getOffsetY();
		// the part of the canvas shown: all of it, or the part its scroll pane shows
		Rectangle shown = ((JComponent) diagramCanvas.getComponent()).getVisibleRect();
		double canvasW = shown.width;
		double canvasH = shown.height;
		double scale = camera.getScale();

		// Converts the viewport to diagram units. With canvas width 800 and scale 2 the width is
		// 400. With cameraX 50 and offsetX 100 the x is 0 (the canvas shown from its left edge).
		viewportFigure.setBounds(
				cameraX + (shown.x - cameraOffsetX) / scale,
				cameraY + (shown.y - cameraOffsetY) / scale,
				canvasW / scale,
				canvasH / scale
		);
	}

	/**
	 * Every mouse, wheel and motion callback goes through forwardEvent; Swing's convertMouseEvent
	 * keeps wheel events as MouseWheelEvent.
	 */
	protected class OverlayMouseForwarder extends MouseAdapter {

		@Override
		public void mouseClicked(MouseEvent event) {
			forwardEvent(event);
		}

		@Override
		public void mousePressed(MouseEvent event) {
			forwardEvent(event);
		}

		@Override
		public void mouseReleased(MouseEvent event) {
			forwardEvent(event);
		}

        @Override
        public void mouseEntered(MouseEvent event) {
			forwardEvent(event);
		}

        @Override
        public void mouseExited(MouseEvent event) {
			forwardEvent(event);
		}

        @Override
        public void mouseWheelMoved(MouseWheelEvent event) {
			forwardEvent(event);
		}

        @Override
        public void mouseDragged(MouseEvent event) {
			forwardEvent(event);
		}

        @Override
        public void mouseMoved(MouseEvent event) {
			forwardEvent(event);
		}

		/**
		 * Translates coordinates from the component that got the event into the canvas component's
		 * coordinates and dispatches at once, so a press at (5,5) in a knob sitting at (700,400)
		 * inside the canvas arrives at (705,405).
		 */
		protected void forwardEvent(MouseEvent e) {
			Component source = (Component) e.getSource();
			Component targetForward = diagramEditor.getCanvas().getComponent();
			MouseEvent forwardevent = SwingUtilities.convertMouseEvent(source, e, targetForward);
			targetForward.dispatchEvent(forwardevent);
		}
	}

	/**
	 * Any move, resize, show or hide of the overlay or toolbar recomputes the canvas clip.
	 */
	protected class OverlayClipListener implements ComponentListener {

		@Override
		public void componentResized(ComponentEvent e) {
			updateClip();
		}

		@Override
		public void componentMoved(ComponentEvent e) {
			updateClip();
		}

        @Override
        public void componentShown(ComponentEvent e) {
			updateClip();
		}

        @Override
        public void componentHidden(ComponentEvent e) {
			updateClip();
		}

		protected void updateClip() {
			// A Swing editor's canvas scrolls under the overlay, which its layered pane paints over
			// the canvas: there is nothing to clip.
			if (!(diagramEditor.getCanvas().getComponent() instanceof ModelSource)) {
				return;
			}
			ModelSource
					canvas = (ModelSource) diagramEditor.getCanvas().getComponent();
			Component
					overlayParent = canvas,
					overlay = getVisibleOverlay();

			// With nothing visible the clip is removed and the whole canvas paints.
			if (overlay == null) {
				canvas.setClip((Shape) null);
			} else {
			// The clip is the full canvas minus the overlay's bounds in canvas coordinates, e.g.
			// an 800x600 canvas with the overlay at (600,400,200,200) paints everywhere but that
			// square.
			Area
					clip = new Area(
						new Rectangle(overlayParent.getSize()));
			Rectangle
					overlayBounds = SwingUtilities.convertRectangle(
							overlay.getParent(),
							overlay.getBounds(),
							overlayParent
					);
			clip.subtract(new Area(overlayBounds));

			canvas.setClip(clip);
			}
		}
	}


}
