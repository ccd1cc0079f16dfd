package app.menu.handlers;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import net.dalvavo.golf.geom2D.Area;
import net.dalvavo.golf.geom2D.Point2D2;
import net.dalvavo.golf.geom2D.Region;
import net.dalvavo.jmodel.BinaryRelationPresentation;
import net.dalvavo.jmodel.JomtPresentation;
import net.dalvavo.jmodel.PathPresentation;
import net.dalvavo.jomt.jview.DiagramComponent;
import net.dalvavo.jomt.jview.DiagramEditor;

import common.HandleItem;
import shared.GraphicsTarget;
import shared.NobSize;

/**
 * The Swing component a diagram is drawn on. Besides painting on screen it can paint a part of
 * the diagram onto other graphics, for image export.
 */
public class DiagramCanvas extends DiagramComponent {
    private static final long serialVersionUID = 1L;

    private final List<DiagramEditor> controllers = new ArrayList<DiagramEditor>();
    private final List<DiagramItem> selection = new ArrayList<DiagramItem>();
    private int gradation;
    private int currentPage = 1;
    private TooltipProvider tooltipProvider = TooltipProvider.DEFAULT;

    /**
     * The part of the diagram with the given top-left corner and size, in diagram coordinates.
     */
    public static Region createRegion(double left, double top, double width, double height) {
        return new Region(left, top, width, height);
    }

    /**
     * Paints the region of the diagram onto the target's graphics, with the region's top-left
     * corner at the graphics' origin. Only the part inside the clip (diagram coordinates) is drawn; a null
     * clip draws the whole region.
     */
    public void paint(GraphicsTarget target, Region region, Area clip) {
        Graphics2D g = (Graphics2D) target.getGraphics().create();
        try {
            g.translate(-region.getX(), -region.getY());
            g.clip(clip != null ? clip : region);
            g.transform(toDiagram());
            printAll(g);
        } finally {
            g.dispose();
        }
    }

    /** The selected items, in the order they were selected. */
    public List<DiagramItem> getSelection() {
        return new ArrayList<DiagramItem>(selection);
    }

    public void clearSelection() {
        for (DiagramItem item : selection) {
            item.setSelected(false);
        }
        selection.clear();
        repaint();
    }

    /** Selects the items instead of the current selection; items that cannot be selected are left out. */
    public void select(List<?> items) {
        clearSelection();
        if (items == null) {
            return;
        }
        for (Object each : items) {
            if (!(each instanceof DiagramItem)) {
                continue;
            }
            DiagramItem item = (DiagramItem) each;
            item.setSelected(true);
            if (item.isSelected() && !selection.contains(item)) {
                selection.add(item);
            }
        }
        repaint();
    }

    /** Draws the diagram again. */
    public void refresh() {
        revalidate();
        repaint();
    }

    /** Drops every item and the selection. */
    public void clear() {
        clearSelection();
        setItems(new ArrayList<Object>());
        repaint();
    }

    /** Ends the gesture in progress: each editor of the canvas takes away what its mode showed. */
    public void resetState() {
        for (DiagramEditor controller : getControllers()) {
            controller.reset();
        }
    }

    /** Takes the canvas down: its editors, items and selection are dropped and it leaves its parent. */
    public void remove() {
        for (DiagramEditor controller : getControllers()) {
            removeController(controller);
        }
        clear();
        java.awt.Container parent = getParent();
        if (parent != null) {
            parent.remove(this);
        }
    }

    /** The items that cover the horizontal position, in drawing order. */
    public List<DiagramItem> getPartsAt(int x) {
        List<DiagramItem> parts = new ArrayList<DiagramItem>();
        for (DiagramItem item : getItems()) {
            if (item instanceof BoundedItem && ((BoundedItem) item).getBounds() != null
                    && x >= ((BoundedItem) item).getBounds().getMinX() && x <= ((BoundedItem) item).getBounds().getMaxX()) {
                parts.add(item);
            }
        }
        return parts;
    }

    /**
     * Lets the editor handle the events of the canvas: it hears the mouse and the keys when it is
     * a listener of them.
     */
    public void addController(DiagramEditor controller) {
        if (controllers.contains(controller)) {
            return;
        }
        controllers.add(controller);
        if (controller instanceof MouseListener) {
            addMouseListener((MouseListener) controller);
        }
        if (controller instanceof MouseMotionListener) {
            addMouseMotionListener((MouseMotionListener) controller);
        }
        if (controller instanceof KeyListener) {
            addKeyListener((KeyListener) controller);
        }
    }

    public void removeController(DiagramEditor controller) {
        if (!controllers.remove(controller)) {
            return;
        }
        if (controller instanceof MouseListener) {
            removeMouseListener((MouseListener) controller);
        }
        if (controller instanceof MouseMotionListener) {
            removeMouseMotionListener((MouseMotionListener) controller);
        }
        if (controller instanceof KeyListener) {
            removeKeyListener((KeyListener) controller);
        }
    }

    /** The editors that handle the events of the canvas, in the order they were added. */
    public DiagramEditor[] getControllers() {
        return controllers.toArray(new DiagramEditor[0]);
    }

    /** Makes the canvas take the keyboard focus so its editors get the keys. */
    public void activate() {
        setFocusable(true);
        requestFocusInWindow();
    }

    /**
     * How the background is shaded: 0 plain, 1 from the background colour at the top to white at
     * the bottom, 2 from white at the top to the background colour.
     */
    public void setGradationBackground(int gradation) {
        this.gradation = gradation;
        repaint();
    }

    /** The page (from 1) the canvas shows while a diagram is printed on several pages. */
    public void setCurrentPage(int page) {
        this.currentPage = page;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        if (gradation != 0 && g instanceof Graphics2D) {
            Graphics2D g2 = (Graphics2D) g.create();
            try {
                Color top = gradation == 1 ? getBackground() : Color.WHITE;
                Color bottom = gradation == 1 ? Color.WHITE : getBackground();
                g2.setPaint(new GradientPaint(0, 0, top, 0, getHeight(), bottom));
                g2.fillRect(0, 0, getWidth(), getHeight());
            } finally {
                g2.dispose();
            }
            boolean opaque = isOpaque();
            setOpaque(false);
            try {
                super.paintComponent(g);
            } finally {
                setOpaque(opaque);
            }
            return;
        }
        super.paintComponent(g);
    }

    /**
     * Draws the presentations of the diagram's items onto the graphics, which are in diagram
     * coordinates: outer nodes before those nested in them, and each relation before the nodes as
     * deeply nested as its deeper end, over the shapes that hold its ends (a connector between the
     * parts of a class is drawn over the class and under the parts). Hidden items are left out,
     * and so are those not to be rendered while printing or exporting.
     * On screen the nobs of the selected items are drawn over them all.
     */
    protected void paintItems(Graphics2D g) {
        List<PresentationItem> nodes = new ArrayList<PresentationItem>();
        for (DiagramItem item : getItems()) {
            if (item instanceof TopicItem && item.isVisible() && !(isPaintingForPrint() && !item.isRenderable())) {
                ((TopicItem) item).paint(g);
            }
            if (item instanceof GraphicItem && item.isVisible() && !(isPaintingForPrint() && !item.isRenderable())) {
                ((GraphicItem) item).paint(g);
            }
            if (item instanceof MultiplicityItem && item.isVisible()) {
                ((MultiplicityItem) item).paint(g);
            }
            if (item instanceof HyperlinkIconItem && item.isVisible()) {
                ((HyperlinkIconItem) item).paint(g);
            }
            if (item instanceof BoundaryItem && item.isVisible()) {
                ((BoundaryItem) item).paint(g);
            }
            // a feature's row is drawn with its class box
            if (!(item instanceof PresentationItem) || item instanceof FeatureItem || !item.isVisible()
                    || (isPaintingForPrint() && !item.isRenderable())) {
                continue;
            }
            nodes.add((PresentationItem) item);
        }
        nodes.sort(Comparator.comparingInt(node -> depth(node.getPresentation())));
        for (PresentationItem node : nodes) {
            PresentationPainter.paint(g, node.getPresentation());
        }
        if (!isPaintingForPrint()) {
            paintNobs(g);
        }
    }

    /**
     * A square of the nob size on each nob of the selected items, where the modes take them: the
     * corners of a shape (the resize mode) and the end and bend points of a line (the relation mode).
     */
    private void paintNobs(Graphics2D g) {
        Color old = g.getColor();
        g.setColor(new Color(0, 120, 215));
        for (DiagramItem item : getSelection()) {
            // a relation's presentation item is a HandleItem too, but the corners of its bounds lie off its line
            boolean line = item instanceof PresentationItem
                    && ((PresentationItem) item).getPresentation() instanceof BinaryRelationPresentation;
            if (!(item instanceof HandleItem || item instanceof LineShape) || line || !item.isVisible()) {
                continue;
            }
            Point2D2[] nobs = item instanceof LineShape ? ((LineShape) item).getPoints() : ((HandleItem) item).getNobPoints();
            for (Point2D2 nob : nobs) {
                g.fill(new Rectangle2D.Double(nob.x - NobSize.getWidth() / 2, nob.y - NobSize.getHeight() / 2,
                        NobSize.getWidth(), NobSize.getHeight()));
            }
        }
        g.setColor(old);
    }

    /** The drawing order of a presentation: twice its nesting level, less one for a relation at its deeper end's. */
    private static int depth(JomtPresentation presentation) {
        if (!(presentation instanceof PathPresentation)) {
            return 2 * presentation.getLevel();
        }
        int level = presentation.getLevel();
        if (presentation instanceof BinaryRelationPresentation) {
            BinaryRelationPresentation relation = (BinaryRelationPresentation) presentation;
            for (JomtPresentation end : Arrays.asList(relation.getSourcePresentation(), relation.getTargetPresentation())) {
                level = end == null ? level : Math.max(level, end.getLevel());
            }
        }
        return 2 * level - 1;
    }

    /** What gives the tool tips of the canvas; null for none. */
    public void setTooltipProvider(TooltipProvider provider) {
        this.tooltipProvider = provider == null ? TooltipProvider.DEFAULT : provider;
        setToolTipText(this.tooltipProvider == TooltipProvider.DEFAULT ? null : "");
    }

    @Override
    public String getToolTipText(MouseEvent event) {
        return tooltipProvider.getToolTipText(new Point2D2(event.getX(), event.getY()));
    }
}
