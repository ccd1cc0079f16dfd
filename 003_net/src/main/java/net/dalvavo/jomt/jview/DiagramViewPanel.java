/*
 * Draws another editor's diagram view as a map. A fixed model renders that view's canvas with its
 * camera undone, and a non-interactive view controller shows it through a viewport whose origin
 * and scale are fitted so the whole diagram is centered in the canvas. setDiagramEditor and
 * clearDiagramEditor attach and detach the source view and its listener, and remove detaches the
 * settings and resize listeners. An optional overlay controller shares the same viewport.
 */
package net.dalvavo.jomt.jview;

import app.ui.AbstractNodeView;
import app.ui.Application;
import app.ui.Camera;
import net.dalvavo.jomt.jview.DiagramView;
import app.ui.DiagramViewEvent;
import app.ui.DiagramViewListener;
import app.ui.ModelSource;
import app.ui.ModelType;
import app.ui.RenderContext;
import common.ViewController;
import common.Viewport;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;

import net.dalvavo.golf.widget.ColorEntry;

/**
 * Shows a read-only, non-interactive diagram scaled to fit the canvas. It refits as it is painted
 * and whenever the canvas is resized, the diagram view changes or the background color setting
 * changes.
 */
public class DiagramViewPanel extends JPanel implements DiagramViewListener, PropertyChangeListener {

    private static final long serialVersionUID = 6068274302329630358L;

    private ModelSource canvas;
    private ViewController viewController;
    private ViewController overlayController;
    private Viewport viewport;

    private DiagramView diagramView;

    /** What the map draws of the diagram view: its canvas, in diagram units (its camera undone). */
    private final ModelType diagramNode = new ModelType() {
        @Override
        public void draw(RenderContext rc) {
            // Works on a copy of the graphics so these transforms stay off the caller's context;
            // the copy is disposed after printing.
            Camera camera = diagramView.getCamera();
            Graphics2D g = (Graphics2D) rc.getGraphics().create();
            g.translate(camera.getX(), camera.getY());
            g.scale(1 / camera.getScale(), 1 / camera.getScale());
            g.translate(-camera.getOffsetX(), -camera.getOffsetY());
            diagramView.getCanvas().getComponent().printAll(g);
            g.dispose();
        }
    };

    protected ColorEntry[] palette = AbstractNodeView.colorPalette;

    private ResizeHandler resizeHandler = new ResizeHandler();
    /**
     * Constructor
     */
    public DiagramViewPanel() {
        // Registered on the shared settings for the panel's whole lifetime; remove must be called
        // to unregister it.
        Application.settings.addPropertyChangeListener(this);

        setLayout(new BorderLayout());

        canvas = new ModelSource() {
            private static final long serialVersionUID = 1L;

            @Override
            protected void paintComponent(Graphics g) {
                // fitted again as it is painted: the map follows the edits of the diagram, which
                // repaint it with the diagram view's canvas
                updateViewport();
                super.paintComponent(g);
            }
        };
        // The canvas is non-interactive, and the controller below is neither selectable nor
        // editable, so the map only displays.
        canvas.setInteractive(false);
        canvas.addComponentListener(resizeHandler);

        canvas.setPalette(palette);

        viewport = new Viewport();

        viewController = new ViewController();
        viewController.setViewport(viewport);
        viewController.setSelectable(false);
        viewController.setEditable(false);
        canvas.addController(viewController);
        add("Center", canvas);
    }

    /**
     * Set DiagramEditor to draw its content
     *
     * @param editor DiagramEditor
     */
    public void setDiagramEditor(final DiagramEditor editor) {
        // Detaching first keeps the listener and diagramNode from being added twice when editors
        // are switched; a null editor leaves the panel empty.
        clearDiagramEditor();

        if (editor != null) {
            diagramView = editor.getRootView().getDiagramView();
            diagramView.addDiagramViewListener(this);
            viewController.addModel(diagramNode);

            refreshView();
        }
    }

    public void clearDiagramEditor() {
        if (diagramView != null) {
            diagramView.removeDiagramViewListener(this);
            viewController.removeModel(diagramNode);
            diagramView = null;
        }
    }

    public void remove() {
        Application.settings.removePropertyChangeListener(this);
        canvas.removeComponentListener(resizeHandler);
    }

    /**
     * @return ViewController
     */
    public ViewController getOverlayController() {
        // Created on first request and reused afterwards; it shares the main viewport so overlay
        // drawings follow the same fit.
        if (overlayController == null) {
            overlayController = new ViewController();
            overlayController.addModel(new ModelType());
            overlayController.setViewport(viewController.getViewport());
            canvas.addController(overlayController);
        }
        return overlayController;
    }

    public void removeOverlayController() {
        // A later getOverlayController call builds a fresh controller.
        canvas.removeController(overlayController);
        overlayController = null;
    }

    /**
     * @return ModelSource
     */
    public ModelSource getCanvas() {
        return canvas;
    }

    /**
     * @return Viewport
     */
    public Viewport getViewport() {
        return viewport;
    }

    public void diagramViewChanged(final DiagramViewEvent e) {
        refreshView();
    }

    /**
     * Refreshes the diagram content
     */
    public void refreshView() {
        // Applies the background first, then the fit, then clears, rebuilds and redraws the canvas
        // through runUpdate.
        applyBackgroundColor();

        updateViewport();

        canvas.runUpdate(new Runnable() {
            public void run() {
                canvas.clear();
                canvas.rebuild();
                canvas.redraw();
            }
        });
    }

    private void applyBackgroundColor() {
        ColorEntry bgColor = Application.settings.getColor("uml.color.background");
        canvas.setBackground(bgColor.toColor());
    }

    /**
     * Fits the diagram into the canvas
     */
    public void updateViewport() {
        // Without a diagram or its bounds, or a canvas laid out to fit it in, there is nothing to
        // fit, and the viewport is left unchanged.
        if (diagramView == null || !diagramView.hasBounds() || canvas.getWidth() <= 0 || canvas.getHeight() <= 0) {
            return;
        }

        // what the view holds, in diagram units
        Rectangle2D bounds = (Rectangle2D) diagramView.getCanvasBounds();
        double width = bounds.getWidth();
        double dvWidth = canvas.getWidth();
        double height = bounds.getHeight();
        double dvHeight = canvas.getHeight();
        // Example: a canvas of 400 by 300 and bounds at x 100, y 50, 800 by 300 give ratios 0.5
        // and 1, so the scale is 0.5. The diagram becomes 400 by 150, leaving 0 and 75 pixels on
        // each side, and the origin becomes (100, 50 - 75 / 0.5) = (100, -100), which centers it
        // vertically.
        double scale = computeScale(dvWidth, dvHeight, width, height);

        double dWidthScaled = width * scale;
        double dHeightScaled = height * scale;
        double dRemainderWidth = (dvWidth - dWidthScaled) / 2;
        double dRemainderHeight = (dvHeight - dHeightScaled) / 2;

        double dX = bounds.getX();
        double dY = bounds.getY();
        // The remainders are in canvas pixels, so they are divided by the scale to shift the
        // origin in diagram units.
        double dAdjustedX = dX - (dRemainderWidth / scale);
        double dAdjustedY = dY - (dRemainderHeight / scale);

        viewport.setOrigin(dAdjustedX, dAdjustedY);
        viewport.setScale(scale);
    }

    private double computeScale(double dvWidth, double dvHeight, double width,
            double height) {
        double dScale;
        double dScaleWidth = dvWidth / width;
        double dScaleHeight = dvHeight / height;

        // The smaller ratio makes the whole diagram fit on both axes while keeping its aspect
        // ratio.
        dScale = Math.min(dScaleWidth, dScaleHeight);

        return dScale;
    }

    /**
     * ComponentListener for resize
     */
    public class ResizeHandler extends ComponentAdapter {

        @Override
        public void componentResized(ComponentEvent e) {
            // A new canvas size changes the fitted scale, so the whole view is refreshed.
            refreshView();
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        String key = e.getPropertyName();
        // All other settings are ignored.
        if (key.equals("uml.color.background")) {
            refreshView();
            return;
        }
    }
}
