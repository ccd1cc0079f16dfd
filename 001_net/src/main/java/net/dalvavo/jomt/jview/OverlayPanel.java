package net.dalvavo.jomt.jview;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLayeredPane;

/**
 * A panel that shows its content over its whole area and overlays (such as the overview map) in
 * one corner above it. The corner is one of the alignments of {@link OverlayMapPanel}; any other
 * value is the bottom right corner.
 */
public class OverlayPanel extends JLayeredPane {

    private static final long serialVersionUID = 1L;

    private Component content;
    private final List<Component> overlays = new ArrayList<Component>();
    private String alignment = OverlayMapPanel.RIGHT_BOTTOM;

    public OverlayPanel() {
        setLayout(new OverlayLayout());
    }

    /** Replaces the content shown under the overlays. */
    public void setContent(Component content) {
        if (this.content != null) {
            remove(this.content);
        }
        this.content = content;
        if (content != null) {
            add(content, JLayeredPane.DEFAULT_LAYER);
        }
        revalidate();
        repaint();
    }

    public Component getContent() {
        return content;
    }

    /** Shows the component above the content, in the corner of the alignment. */
    public void addOverlay(Component overlay) {
        overlays.add(overlay);
        add(overlay, JLayeredPane.PALETTE_LAYER);
        revalidate();
        repaint();
    }

    public String getAlignment() {
        return alignment;
    }

    public void setAlignment(String alignment) {
        this.alignment = alignment;
        revalidate();
        repaint();
    }

    /** Takes the content and the overlays off the panel. */
    public void dispose() {
        removeAll();
        overlays.clear();
        content = null;
    }

    private boolean isLeft() {
        return OverlayMapPanel.LEFT_TOP.equals(alignment) || OverlayMapPanel.LEFT_BOTTOM.equals(alignment);
    }

    private boolean isTop() {
        return OverlayMapPanel.LEFT_TOP.equals(alignment) || OverlayMapPanel.RIGHT_TOP.equals(alignment);
    }

    /**
     * The size an overlay takes: its preferred size once one is set (the map is resized that way),
     * else the size it was given.
     */
    private static Dimension overlaySize(Component overlay) {
        if (overlay.isPreferredSizeSet()) {
            return overlay.getPreferredSize();
        }
        Dimension size = overlay.getSize();
        if (size.width <= 0 || size.height <= 0) {
            return overlay.getPreferredSize();
        }
        return size;
    }

    private class OverlayLayout implements LayoutManager {

        @Override
        public void addLayoutComponent(String name, Component comp) {
        }

        @Override
        public void removeLayoutComponent(Component comp) {
        }

        @Override
        public Dimension preferredLayoutSize(Container parent) {
            return content != null ? content.getPreferredSize() : new Dimension();
        }

        @Override
        public Dimension minimumLayoutSize(Container parent) {
            return content != null ? content.getMinimumSize() : new Dimension();
        }

        @Override
        public void layoutContainer(Container parent) {
            int width = parent.getWidth();
            int height = parent.getHeight();
            if (content != null) {
                content.setBounds(0, 0, width, height);
            }
            for (Component overlay : overlays) {
                if (!overlay.isVisible()) {
                    continue;
                }
                Dimension size = overlaySize(overlay);
                int w = Math.min(size.width, width);
                int h = Math.min(size.height, height);
                int x = isLeft() ? 0 : width - w;
                int y = isTop() ? 0 : height - h;
                overlay.setBounds(x, y, w, h);
            }
        }
    }
}
