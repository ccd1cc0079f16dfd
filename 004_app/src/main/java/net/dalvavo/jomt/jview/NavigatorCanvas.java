package net.dalvavo.jomt.jview;

import app.ui.property.DefaultViewOptions;
import app.ui.property.SelectionFrame;
import app.ui.property.ToolMode;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * Shows the current diagram shrunk to fit, with the figures of its tool mode (such as the frame
 * of the visible part) drawn over it.
 */
public class NavigatorCanvas extends JPanel {

    private static final long serialVersionUID = 1L;

    private static final Color FRAME_COLOR = new Color(0x00, 0x99, 0xCC);

    private DiagramEditor diagram;

    private final ToolMode toolMode = new ToolMode();

    private DefaultViewOptions viewOptions = new DefaultViewOptions();

    /** The mouse listeners apply installed, removed again by clearListeners. */
    private final List<Object> installed = new ArrayList<Object>();

    public NavigatorCanvas() {
        setBackground(Color.WHITE);
        setOpaque(true);
    }

    public Component getComponent() {
        return this;
    }

    /** Shows the diagram of the editor; null shows nothing. */
    public void setDiagram(DiagramEditor diagram) {
        this.diagram = diagram;
        repaint();
    }

    /** The scale the diagram is drawn at, as of the last painting. */
    public DefaultViewOptions getViewOptions() {
        return viewOptions;
    }

    public ToolMode getToolMode() {
        return toolMode;
    }

    /** Drops the figures and tools of the tool mode. */
    public void clearTools() {
        toolMode.getListeners().clear();
        repaint();
    }

    /** Removes the mouse listeners that apply installed. */
    public void clearListeners() {
        for (Object listener : installed) {
            if (listener instanceof MouseListener) {
                removeMouseListener((MouseListener) listener);
            }
            if (listener instanceof MouseMotionListener) {
                removeMouseMotionListener((MouseMotionListener) listener);
            }
        }
        installed.clear();
    }

    /** Lets the tool mode's mouse listeners hear the canvas and draws its figures. */
    public void apply() {
        clearListeners();
        for (Object listener : toolMode.getListeners()) {
            if (listener instanceof MouseListener) {
                addMouseListener((MouseListener) listener);
            }
            if (listener instanceof MouseMotionListener) {
                addMouseMotionListener((MouseMotionListener) listener);
            }
            if (listener instanceof MouseListener || listener instanceof MouseMotionListener) {
                installed.add(listener);
            }
        }
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Component view = diagramComponent();
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return;
        }
        double scale = Math.min((double) getWidth() / view.getWidth(), (double) getHeight() / view.getHeight());
        viewOptions = new DefaultViewOptions(0, 0, 0, 0, scale);
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.scale(scale, scale);
            view.printAll(g2);
            g2.setColor(FRAME_COLOR);
            for (Object figure : toolMode.getListeners()) {
                if (figure instanceof SelectionFrame && ((SelectionFrame) figure).isVisible()) {
                    // the frame is in diagram units: drawn where the editor's camera puts it on its canvas
                    Rectangle2D bounds = ((SelectionFrame) figure).getBounds();
                    DefaultViewOptions shown = diagram.getCanvasWidget();
                    g2.drawRect((int) ((bounds.getX() - shown.getOriginX()) * shown.getScale() + shown.getOffsetX()),
                            (int) ((bounds.getY() - shown.getOriginY()) * shown.getScale() + shown.getOffsetY()),
                            (int) (bounds.getWidth() * shown.getScale()), (int) (bounds.getHeight() * shown.getScale()));
                }
            }
        } finally {
            g2.dispose();
        }
    }

    private Component diagramComponent() {
        // the canvas of the editor's widget, as the frame of the visible part measures it
        if (diagram == null || diagram.getWidget() == null) {
            return null;
        }
        return diagram.getWidget().getComponent();
    }
}
