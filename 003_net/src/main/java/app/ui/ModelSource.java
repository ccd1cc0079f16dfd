package app.ui;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import app.menu.handlers.ViewTransform;
import common.ViewController;
import common.Viewport;
import net.dalvavo.golf.widget.ColorEntry;
import net.dalvavo.golf.widget.GraphicsContext;
import shared.ViewNode;

/**
 * A component that draws the models of its view controllers, each through the controller's
 * viewport (the view's transform). What it draws is taken from the controllers when it is
 * rebuilt. Besides the screen it can paint onto another graphics context, such as a printer's.
 */
public class ModelSource extends JComponent {

    private static final long serialVersionUID = 1L;

    private final List<ViewController> controllers = new CopyOnWriteArrayList<>();

    private final List<ViewNode> viewNodes = new ArrayList<>();

    /**
     * The models drawn, by controller, as taken at the last rebuild.
     */
    private final Map<ViewController, List<ModelType>> scene = new LinkedHashMap<>();

    /**
     * Where the views are painted when not on the screen.
     */
    protected final PaintTarget canvas = new PaintTarget();

    private ColorEntry[] palette = new ColorEntry[0];

    private boolean interactive = true;

    private Shape clip;

    /**
     * A component that is not interactive only shows its models.
     */
    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    /**
     * The colors the models pick by index.
     */
    public ColorEntry[] getPalette() {
        return palette.clone();
    }

    public void setPalette(ColorEntry[] palette) {
        this.palette = palette != null ? palette.clone() : new ColorEntry[0];
    }

    public void addController(ViewController controller) {
        if (controller != null && !controllers.contains(controller)) {
            controllers.add(controller);
        }
    }

    public void removeController(ViewController controller) {
        controllers.remove(controller);
    }

    /**
     * The views drawn, one for each controller, in the order added.
     */
    public View[] getViews() {
        View[] views = new View[controllers.size()];
        for (int i = 0; i < views.length; i++) {
            views[i] = new View(controllers.get(i));
        }
        return views;
    }

    public void attachView(ViewNode view) {
        if (view != null && !viewNodes.contains(view)) {
            viewNodes.add(view);
        }
    }

    public ViewNode[] getViewNodes() {
        return viewNodes.toArray(new ViewNode[0]);
    }

    /**
     * Forgets the views and controllers and what was drawn.
     */
    public void remove() {
        viewNodes.clear();
        controllers.clear();
        clear();
    }

    /**
     * Runs the task on the event thread, then repaints.
     */
    public void runUpdate(Runnable task) {
        if (SwingUtilities.isEventDispatchThread()) {
            task.run();
            repaint();
        } else {
            SwingUtilities.invokeLater(() -> {
                task.run();
                repaint();
            });
        }
    }

    /**
     * Forgets what was drawn until the next rebuild.
     */
    public void clear() {
        synchronized (scene) {
            scene.clear();
        }
    }

    /**
     * Takes the models to draw from the controllers again.
     */
    public void rebuild() {
        synchronized (scene) {
            scene.clear();
            for (ViewController controller : controllers) {
                scene.put(controller, new ArrayList<>(controller.getModels()));
            }
        }
    }

    public void redraw() {
        repaint();
    }

    /**
     * Rebuilds and lays out the component without repainting it.
     */
    public void update() {
        rebuild();
        revalidate();
    }

    /**
     * Limits drawing to the shape, in component coordinates; null draws everywhere.
     */
    public void setClip(Shape clip) {
        this.clip = clip;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            if (isOpaque()) {
                g2.setColor(getBackground());
                g2.fillRect(0, 0, getWidth(), getHeight());
            }
            if (clip != null) {
                g2.clip(clip);
            }
            paintModels(g2);
        } finally {
            g2.dispose();
        }
    }

    /**
     * Paints the views onto the graphics context of the paint target, within the clip the graphics
     * has. The visible region is not clipped to again: a printer clips the graphics to the part of
     * the page it draws on, and a tile of DiagramPrinter names its region from the tile's diagram
     * origin, not from the page's pixels, so that region would cut off part of the tile.
     */
    public void paintViews() {
        GraphicsContext context = canvas.getGraphicsContext();
        if (context == null || context.getGraphics() == null) {
            return;
        }
        boolean empty;
        synchronized (scene) {
            empty = scene.isEmpty();
        }
        if (empty) {
            rebuild();
        }
        Graphics2D g2 = (Graphics2D) context.getGraphics().create();
        try {
            paintModels(g2);
        } finally {
            g2.dispose();
        }
    }

    private void paintModels(Graphics2D g2) {
        Map<ViewController, List<ModelType>> drawn;
        synchronized (scene) {
            drawn = new LinkedHashMap<>(scene);
        }
        for (Map.Entry<ViewController, List<ModelType>> entry : drawn.entrySet()) {
            Graphics2D cg = (Graphics2D) g2.create();
            try {
                Viewport viewport = entry.getKey().getViewport();
                if (viewport != null) {
                    cg.translate(viewport.getOffsetX(), viewport.getOffsetY());
                    cg.scale(viewport.getScale(), viewport.getScale());
                    cg.translate(-viewport.getOriginX(), -viewport.getOriginY());
                }
                RenderContext rc = new RenderContext(cg);
                for (ModelType model : entry.getValue()) {
                    if (model.isVisible()) {
                        model.draw(rc);
                    }
                }
            } finally {
                cg.dispose();
            }
        }
    }

    /**
     * A view of the component: the models of one controller, seen through its transform.
     */
    public static final class View {

        private final ViewController controller;

        View(ViewController controller) {
            this.controller = controller;
        }

        /**
         * The live transform of the view; changing it changes how the view is painted.
         */
        public ViewTransform getTransform() {
            return controller.getViewport();
        }
    }

    /**
     * Where the views are painted when not on the screen: a graphics context, the region of the
     * diagram to paint, and whether the painting is for a printer.
     */
    public static final class PaintTarget {

        private GraphicsContext graphicsContext;

        private Rectangle2D visibleRegion;

        private boolean printing;

        public GraphicsContext getGraphicsContext() {
            return graphicsContext;
        }

        public void setGraphicsContext(GraphicsContext graphicsContext) {
            this.graphicsContext = graphicsContext;
        }

        /**
         * The region of the diagram to paint, in world coordinates; null for all of it.
         */
        public Rectangle2D getVisibleRegion() {
            return visibleRegion;
        }

        public void setVisibleRegion(double x, double y, double width, double height) {
            this.visibleRegion = new Rectangle2D.Double(x, y, width, height);
        }

        public void setPrinting(boolean printing) {
            this.printing = printing;
        }
    }
}
