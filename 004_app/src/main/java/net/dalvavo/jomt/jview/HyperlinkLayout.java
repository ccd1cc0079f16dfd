/*
 * Places the container's components in one row from left to right and centres each vertically.
 * Every component but the last gets its preferred width, and the last stretches to the right
 * inset. The preferred size adds up the widths and gaps, takes the tallest height, and adds the
 * insets and a vgap above and below. The add and remove callbacks do nothing, so every size and
 * layout call works straight from parent.getComponents() as it is at that moment.
 */
package net.dalvavo.jomt.jview;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Lays out a hyperlink cell: the icon at its preferred size on the left, the text in the rest of
 * the width, both centred vertically.
 */
public class HyperlinkLayout implements LayoutManager {

    /**
     * Pixels between neighbouring components (hgap) and pixels kept free above and below the row
     * (vgap).
     */
    private final int hgap;
    private final int vgap;

    public HyperlinkLayout(int hgap, int vgap) {
        this.hgap = hgap;
        this.vgap = vgap;
    }

    @Override
    public void addLayoutComponent(String name, Component comp) {
    }

    @Override
    public void removeLayoutComponent(Component comp) {
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        Insets insets = parent.getInsets();
        int width = 0;
        int height = 0;
        Component[] components = parent.getComponents();
        for (int i = 0; i < components.length; i++) {
            Dimension size = components[i].getPreferredSize();
            // The gap goes only between components. Preferred widths 16 and 60 with hgap 4 give 16
            // + 4 + 60 = 80.
            width += size.width + (i > 0 ? hgap : 0);
            height = Math.max(height, size.height);
        }
        return new Dimension(width + insets.left + insets.right,
                height + 2 * vgap + insets.top + insets.bottom);
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        return preferredLayoutSize(parent);
    }

    @Override
    public void layoutContainer(Container parent) {
        Insets insets = parent.getInsets();
        int x = insets.left;
        int top = insets.top + vgap;
        int height = parent.getHeight() - insets.top - insets.bottom - 2 * vgap;
        int right = parent.getWidth() - insets.right;
        Component[] components = parent.getComponents();
        for (int i = 0; i < components.length; i++) {
            Dimension size = components[i].getPreferredSize();
            // The last component takes whatever width remains up to the right inset. It is clamped
            // at 0 for when the earlier components already reach past that edge.
            int width = i == components.length - 1 ? Math.max(0, right - x) : size.width;
            int h = Math.min(size.height, height);
            // The offset centres the component in the free height. A height of 20 and h of 16 put
            // it 2 pixels below top.
            components[i].setBounds(x, top + (height - h) / 2, width, h);
            x += width + hgap;
        }
    }
}
