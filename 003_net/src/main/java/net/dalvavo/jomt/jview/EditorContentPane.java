/*
 * Stacks the editor content and floating overlay containers in one layered pane. Content
 * containers go into DEFAULT_LAYER and are stretched to fill the pane. Overlay containers go into
 * OVERLAY_LAYER and are pinned to one corner of the editor panel's usable area. That panel is the
 * first nested Container named "EditorPanel"; its offset inside its parent, its visible scroll
 * bars and the position of its ModelSource children define the usable area. A listener that
 * revalidates on resize and move keeps overlays following the panel: addContentContainer attaches
 * it and dispose detaches it.
 */
package net.dalvavo.jomt.jview;

import app.ui.ModelSource;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Objects;
import java.util.function.Predicate;

import javax.swing.JLayeredPane;
import javax.swing.JScrollBar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Layered pane that places overlay containers on top of the editor content.
 */
public class EditorContentPane extends JLayeredPane {
    private static final long serialVersionUID = 1L;

    /** Log instance */
    private static final Logger LOGGER = LoggerFactory.getLogger(EditorContentPane.class);

    /** Layer for overlay content */
    public static final Integer OVERLAY_LAYER = DEFAULT_LAYER + 1;
    /** Content alignment position */
    public static final String LEFT_TOP = "left_top";
    /** Content alignment position */
    public static final String RIGHT_TOP = "right_top";
    /** Content alignment position */
    public static final String LEFT_BOTTOM = "left_bottom";
    /** Content alignment position */
    public static final String RIGHT_BOTTOM = "right_bottom";

    /** Alignment position */
    protected String alignment;

    /** Listener to handle resize and move of the editor panel */
    protected final ComponentListener revalidateListener = new ComponentAdapter() {
        @Override
        public void componentResized(ComponentEvent e) {
            // A resize or move of the editor panel or one of its model sources changes the area
            // overlays are aligned to, so the pane is laid out again.
            revalidate();
        }

        @Override
        public void componentMoved(ComponentEvent e) {
            revalidate();
        }
    };

    /**
     * Contructs DiagramEditorContentPane.
     */
    public EditorContentPane() {
        // create new layout with all content and content area
        setLayout(new ContentLayout());

        setName("DiagramEditorContentPane");

        // Bottom-right is also what setAlignment falls back to when given null.
        this.alignment = RIGHT_BOTTOM;
    }

    /**
     * Add editor container.
     *
     * @param contentContainer container
     */
    public void addContentContainer(Container contentContainer) {
        Objects.requireNonNull(contentContainer, "contentContainer");

        // Components in DEFAULT_LAYER are stretched by layoutEditorPanel and searched by
        // findEditorPanel.
        add(contentContainer, DEFAULT_LAYER);

        // add this as listener
        Container editor = findEditorPanel();
        // The search runs at this point, so the EditorPanel must already be inside the container.
        // Listeners go only onto the ModelSource children the panel holds now; children added
        // later are not watched.
        if (editor != null) {
            // add as listener on every model source
            for (Component component : editor.getComponents()) {
                if (component instanceof ModelSource) {
                    component.addComponentListener(revalidateListener);
                }
            }
            editor.addComponentListener(revalidateListener);
        } else {
            // Without an editor panel getContentInsets returns zero insets, so overlays align to
            // the pane's own edges.
            LOGGER.warn("EditorPanel not found.");
        }
    }

    /**
     * Add overlay container which sits on top of default container.
     *
     * @param overlayContainer container
     */
    public void addOverlayContainer(Container overlayContainer) {
        Objects.requireNonNull(overlayContainer, "overlayContainer");

        add(overlayContainer, OVERLAY_LAYER);
    }

    /**
     * @param value value
     */
    public void setAlignment(String value) {
        String oldValue = alignment;
        // Null becomes RIGHT_BOTTOM. Any other unknown string is stored as given and is laid out
        // like RIGHT_BOTTOM by the switch's default branch. A relayout happens only when the value
        // actually changes.
        alignment = Objects.toString(value, RIGHT_BOTTOM);
        if (!Objects.equals(alignment, oldValue)) {
            revalidate();
        }
    }

    /**
     * @return alignment position
     */
    public String getAlignment() {
        return alignment;
    }

    /**
     * Remove listeners and clear all content.
     */
    public void dispose() {
        // This must run before removeAll, because the panel can only be found while the content is
        // still in the pane.
        Container editor = findEditorPanel();
        if (editor != null) {
            // remove as listener on every model source
            for (Component component : editor.getComponents()) {
                if (component instanceof ModelSource) {
                    component.removeComponentListener(revalidateListener);
                }
            }
            editor.removeComponentListener(revalidateListener);
        }
        removeAll();
    }

    /**
     * @return editor panel or null, if not found
     */
    protected Container findEditorPanel() {
        // Only the descendants of each content component are tested, not the content component
        // itself. The first match, in layer order, wins.
        Component[] components = getComponentsInLayer(DEFAULT_LAYER);
        for (Component component : components) {
            if (component instanceof Container) {
                Container container = findDescendant((Container) component, Container.class, this::isEditorPanel);
                if (container != null) {
                    return container;
                }
            }
        }
        return null;
    }

    /**
     * @return true, if component is considered editor panel, else false
     */
    protected boolean isEditorPanel(Component c) {
        return (c instanceof Container && Objects.equals(c.getName(), "EditorPanel"));
    }

    /**
     * Find object for specific class and condition.
     *
     * @param parent    Container
     * @param clazz     clazz
     * @param condition condition
     * @return object or null, if not found
     */
    protected static <C> C findDescendant(Container parent, Class<C> clazz, Predicate<Component> condition) {
        for (Component component : parent.getComponents()) {
            // The search is depth first: a matching component is returned at once, and a
            // non-matching container is searched fully before its later siblings.
            if (clazz.isInstance(component) && condition.test(component)) {
                return clazz.cast(component);
            } else if (component instanceof Container) {
                Container container = (Container) component;
                C child = findDescendant(container, clazz, condition);
                if (child != null) {
                    return child;
                }
            }
        }
        return null;
    }

    /**
     * Calculate Insets of editor panel.
     * Top and left are the insets.
     * Bottom and right are used as offset insets.
     *
     * @return calculated insets of editor panel
     */
    protected Insets getContentInsets() {
        Container editor = findEditorPanel();
        Insets insets = new Insets(0, 0, 0, 0);
        if (editor != null) {
            // Example: with the parent bounds (0, 0, 800, 600) and the editor bounds (10, 20, 780,
            // 570), x is 10, y is 20, insetRight is 800 - 790 = 10 and insetBottom is 600 - 590 =
            // 10.
            Rectangle parent = editor.getParent().getBounds();
            Rectangle editorPanel = editor.getBounds();
            int x = editorPanel.x;
            int y = editorPanel.y;
            int insetRight = (parent.x + parent.width) - (editorPanel.x + editorPanel.width);
            int insetBottom = (parent.y + parent.height) - (editorPanel.y + editorPanel.height);

            for (Component component : editor.getComponents()) {
                if (component.isVisible()) {
                    // A visible vertical bar adds its width to the right inset, and a horizontal
                    // bar adds its height to the bottom inset, so overlays stay clear of them. A
                    // 15 pixel vertical bar turns a right inset of 10 into 25.
                    if (component instanceof JScrollBar) {
                        if (((JScrollBar) component).getOrientation() == JScrollBar.VERTICAL) {
                            insetRight += component.getWidth();
                        } else {
                            insetBottom += component.getHeight();
                        }
                    } else if (component instanceof ModelSource) {
                        // The location of each visible ModelSource moves the top-left corner; if
                        // several are visible, their offsets add up.
                        Point location = component.getLocation();
                        x += location.x;
                        y += location.y;
                    }
                }
            }
            // Insets takes (top, left, bottom, right), so top comes from y and left from x.
            insets.set(y, x, insetBottom, insetRight);
        }
        return insets;
    }

    /**
     * Layout that fills the content layer and aligns visible overlays to a
     * corner of the editor panel.
     */
    protected class ContentLayout implements LayoutManager2 {

        @Override
        public void layoutContainer(Container parent) {
            // Both steps run under the AWT tree lock. The content is laid out before the overlays,
            // which then read the editor panel's bounds.
            synchronized (parent.getTreeLock()) {
                layoutEditorPanel(parent);
                layoutOverlays(parent);
            }
        }

        /**
         * layout editor panel
         */
        protected void layoutEditorPanel(Container parent) {
            Insets insets = parent.getInsets();
            int appWidth = parent.getWidth() - insets.left - insets.right;
            int appHeight = parent.getHeight() - insets.top - insets.bottom;

            Component[] components = getComponentsInLayer(DEFAULT_LAYER);
            for (Component component : components) {
                // Every content-layer component gets the same full bounds, so several content
                // containers overlap exactly.
                component.setBounds(insets.left, insets.top, appWidth, appHeight);
            }
        }

        /**
         * layout overlays
         */
        protected void layoutOverlays(Container parent) {
            Insets editorBounds = getContentInsets();
            // minX and maxX hold vertical limits (the top inset, and the height minus the bottom
            // inset), while minY and maxY hold horizontal ones; the switch below uses them that
            // way.
            int minX = editorBounds.top;
            int maxX = parent.getHeight() - editorBounds.bottom;
            int minY = editorBounds.left;
            int maxY = parent.getWidth() - editorBounds.right;

            // Example: a pane of 800x600 with insets left 10, right 25, top 20 and bottom 10 gives
            // an area of 765x570, which caps each overlay's size.
            int appWidth = parent.getWidth() - editorBounds.left - editorBounds.right;
            int appHeight = parent.getHeight() - editorBounds.top - editorBounds.bottom;

            Component[] components = getComponentsInLayer(OVERLAY_LAYER);
            for (Component component  : components) {
                // hidden overlays keep their bounds
                if (!component.isVisible()) {
                    // Hidden overlays are skipped, so they keep whatever bounds they last had.
                    continue;
                }

                // A preferred size set explicitly takes priority; otherwise the overlay keeps its
                // current size.
                Dimension size = component.isPreferredSizeSet() ? component.getPreferredSize() : component.getSize();

                size.width = Math.min(size.width, appWidth);
                size.height = Math.min(size.height, appHeight);

                // The minimum and maximum sizes are applied after capping, so a set minimum can
                // push an overlay past the usable area.
                size = clampSize(component, size);

                int alignX;
                int alignY;
                switch (alignment) {
                    case LEFT_TOP:
                        alignX = minY;
                        alignY = minX;
                        break;
                    case RIGHT_TOP:
                        alignX = maxY - size.width;
                        alignY = minX;
                        break;
                    case LEFT_BOTTOM:
                        alignX = minY;
                        alignY = maxX - size.height;
                        break;
                    default:
                        // The default branch covers RIGHT_BOTTOM and any unknown value. With the
                        // example above, a 200x100 overlay gets x = 775 - 200 = 575 and y = 590 -
                        // 100 = 490.
                        alignX = maxY - size.width;
                        alignY = maxX - size.height;
                        break;
                }
                component.setBounds(alignX, alignY, size.width, size.height);
            }
        }

        protected Dimension clampSize(Component component, Dimension dimension) {
            // Works on a copy so the caller's Dimension is untouched. The minimum is applied
            // before the maximum, so the maximum wins when the two conflict.
            Dimension size = new Dimension(dimension);
            if (component.isMinimumSizeSet()) {
                Dimension minimumSize = component.getMinimumSize();
                size.width = Math.max(size.width, minimumSize.width);
                size.height = Math.max(size.height, minimumSize.height);
            }
            if (component.isMaximumSizeSet()) {
                Dimension maximumSize = component.getMaximumSize();
                size.width = Math.min(size.width, maximumSize.width);
                size.height = Math.min(size.height, maximumSize.height);
            }
            return size;
        }

        @Override
        public Dimension preferredLayoutSize(Container parent) {
            synchronized (parent.getTreeLock()) {
                Dimension preferredSize = new Dimension(0, 0);
                Component[] components = getComponentsInLayer(DEFAULT_LAYER);
                // only the first content component is taken into account
                if (components.length > 0) {
                    // Only the first content component counts; the others are laid out at the same
                    // size anyway.
                    Dimension componentSize = components[0].getPreferredSize();
                    preferredSize.width += componentSize.width;
                    preferredSize.height += componentSize.height;
                }

                Insets insets = parent.getInsets();
                preferredSize.width += insets.left + insets.right;
                preferredSize.height += insets.top + insets.bottom;
                return preferredSize;
            }
        }

        @Override
        public Dimension minimumLayoutSize(Container parent) {
            synchronized (parent.getTreeLock()) {
                Dimension minimumSize = new Dimension(0, 0);
                Component[] components = getComponentsInLayer(DEFAULT_LAYER);
                // only the first content component is taken into account
                if (components.length > 0) {
                    Dimension componentSize = components[0].getMinimumSize();
                    minimumSize.width += componentSize.width;
                    minimumSize.height += componentSize.height;
                }

                Insets insets = parent.getInsets();
                minimumSize.width += insets.left + insets.right;
                minimumSize.height += insets.top + insets.bottom;
                return minimumSize;
            }
        }

        @Override
        public float getLayoutAlignmentX(Container target) {
            return 0.0f;
        }

        @Override
        public float getLayoutAlignmentY(Container target) {
            return 0.0f;
        }

        @Override
        public Dimension maximumLayoutSize(Container target) {
            // The layout puts no upper limit on the pane's size.
            return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
        }

        /**
         * Constraints are ignored: the layer given to add places a component, and the layout reads
         * the layers directly.
         */
        @Override
        public void addLayoutComponent(String name, Component comp) {
            // empty
        }

        @Override
        public void addLayoutComponent(Component comp, Object constraints) {
            // empty
        }

        @Override
        public void removeLayoutComponent(Component comp) {
        }

        /**
         * Nothing is cached, so there is nothing to invalidate; every layout recomputes the
         * insets.
         */
        @Override
        public void invalidateLayout(Container target) {
        }
    }

}
